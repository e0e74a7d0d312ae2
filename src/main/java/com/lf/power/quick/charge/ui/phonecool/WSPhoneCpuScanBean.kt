/*
 * Holds one scan step's text and a mutable completion flag read by PhoneCpuAdapter.
 */
package com.lf.power.quick.charge.ui.phonecool

data class WSPhoneCpuScanBean(val content:String, var isComplate:Boolean)
