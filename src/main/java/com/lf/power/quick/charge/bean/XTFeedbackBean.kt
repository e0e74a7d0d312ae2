/*
 * A plain mutable holder that callers fill field by field; feedbackType starts at 1 and the five
 * other fields at null.
 */
package com.lf.power.quick.charge.bean

/** Body of the feedback POST. */
class XTFeedbackBean {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}
