package com.lf.power.quick.charge.bean

/** One agreement of the agreement-config API: its type (1 privacy, 2 user, 7, 8) and page URL. */
data class XTAgreementConfig(val protocolType: Int = 0, val protocolUrl: String? = null)
