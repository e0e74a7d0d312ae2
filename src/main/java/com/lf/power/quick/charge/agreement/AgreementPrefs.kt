/*
 * Persists the agreement choice as one boolean under a single key in the "app_config" store.
 */
package com.lf.power.quick.charge.agreement

import com.lf.power.quick.charge.util.SPUtils

/**
 * 隐私政策是否同意的本地存储工具类
 */
object AgreementPrefs {

    private const val KEY_AGREEMENT = "agreement_status"

    /** 保存是否同意 */
    fun setAgreed(agreed: Boolean) {
        SPUtils.getInstance("app_config").putBoolean(KEY_AGREEMENT, agreed)
    }

    /** 获取是否同意 */
    fun isAgreed(): Boolean {
        // If setAgreed has never run, the missing key yields false, so agreement counts as not
        // given.
        return SPUtils.getInstance("app_config").getBoolean(KEY_AGREEMENT, false)
    }
}
