package com.lf.power.quick.charge.bean

/** One brain teaser: the question and its answer. */
data class BrainsBean(val content: String? = null, val answer: String? = null)
