/*
 * A feedback screen. The user picks a category, types feedback text and an 11-digit mobile number,
 * then taps commit. The commit handler checks the input, builds an XTFeedbackBean with app and
 * device details, and passes it to the view model's submitFeedback. The radio listener writes the
 * chosen category into feedbackType, and the commit handler reads it from there. observeData shows
 * each message from feedbackResult and closes the screen, while a separate button opens a reusable
 * dialog that copies a fixed text to the clipboard.
 */
package com.lf.power.quick.charge.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.lf.power.quick.R
import com.lf.power.quick.charge.bean.XTFeedbackBean
import com.lf.power.quick.charge.config.isValidMobile
import com.lf.power.quick.charge.ui.base.XTBaseVMActivity
import com.lf.power.quick.charge.util.AppInfo
import com.lf.power.quick.charge.util.DeviceUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.StringUtils
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.vm.FeedbackViewModel

import kotlinx.android.synthetic.main.zh_activity_feedback.*

import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WSFeedbackActivity :  XTBaseVMActivity<FeedbackViewModel>() {

    /**
     * Category code sent with the feedback. It starts at 1, the same value the rb_jy case writes,
     * and the radio listener changes it to 2, 3 or 99.
     */
    var feedbackType = 1
    /**
     * Created on the first showServiceDialog call and reused on later calls.
     */
    private var serviceDialog: Dialog? = null
    override fun initListener() {

    }

    /**
     * Koin's getViewModel resolves the FeedbackViewModel for this activity.
     */
    override fun createViewModel(): FeedbackViewModel = getViewModel()

    override fun getLayoutId(): Int {
        return R.layout.zh_activity_feedback
    }

    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarPadding(this, rl_top);
        StatusBarUtil.setTranslucent(this);
        iv_back.setOnClickListener { finish() }

        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This runs on every edit, so the toast repeats on each change while the text is
                // 200 characters or longer. It reads et_idea.text, not s, and does not cut the
                // text.
                if(et_idea.text.length >= 200) {
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Each case stores the category code, darkens the checked button with color_383838 and
        // greys the other three with color_888888. Any id not listed leaves both the code and the
        // colours unchanged.
        rg_feedback.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    rb_jy.textColor = resources.getColor(R.color.color_383838)
                    rb_ts.textColor = resources.getColor(R.color.color_888888)
                    rb_gz.textColor = resources.getColor(R.color.color_888888)
                    rb_qt.textColor = resources.getColor(R.color.color_888888)
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    rb_jy.textColor = resources.getColor(R.color.color_888888)
                    rb_ts.textColor = resources.getColor(R.color.color_383838)
                    rb_gz.textColor = resources.getColor(R.color.color_888888)
                    rb_qt.textColor = resources.getColor(R.color.color_888888)
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    rb_jy.textColor = resources.getColor(R.color.color_888888)
                    rb_ts.textColor = resources.getColor(R.color.color_888888)
                    rb_gz.textColor = resources.getColor(R.color.color_383838)
                    rb_qt.textColor = resources.getColor(R.color.color_888888)
                }
                R.id.rb_qt -> {
                    feedbackType = 99
                    rb_jy.textColor = resources.getColor(R.color.color_888888)
                    rb_ts.textColor = resources.getColor(R.color.color_888888)
                    rb_gz.textColor = resources.getColor(R.color.color_888888)
                    rb_qt.textColor = resources.getColor(R.color.color_383838)
                }
            }
        }

        iv_back.setOnClickListener {
            finish()
        }

        tv_commit.setOnClickListener {
            // Because of short-circuit ||, a 10-digit entry such as "1380013800" fails the length
            // check before isValidMobile runs. The text is not trimmed here, so spaces count
            // toward the 11.
            if(et_phone.text.toString().length != 11 || !isValidMobile(et_phone.text.toString())){
                ToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // The phone checks here repeat the ones above, so this toast in effect only appears
            // when the feedback text is empty after trimming characters up to and including space.
            if(StringUtils.isEmpty(et_idea.text.toString().trim { it <= ' ' }) || StringUtils.isEmpty(et_phone.text.toString().trim { it <= ' ' }) || et_phone.text.toString().length!=11){
                ToastUtils.showShort("反馈内容或者联系人不能为空")
                return@setOnClickListener
            }
            val feedback = XTFeedbackBean()
            feedback.appSource = "dcscws"
            feedback.appVersion = AppInfo.getVersionName()
            feedback.deviceId = DeviceUtils.getImei()
            feedback.content = et_idea.text.toString().trim { it <= ' ' }
            feedback.contactInformation = et_phone.text.toString().trim { it <= ' ' }
            feedback.feedbackType = feedbackType
            // No reply comes back here; the result arrives through feedbackResult, which
            // observeData watches.
            mViewModel.submitFeedback(feedback)
        }

        tv_lxkf.setOnClickListener {
            showServiceDialog()
        }

    }

    override fun observeData() {
        // The observer is tied to this activity's lifecycle. Every emitted message is toasted and
        // then the screen finishes, whatever the message says.
        mViewModel.feedbackResult.observe(this, Observer {
            ToastUtils.showShort(it)
            finish()
        })
    }

    private fun showServiceDialog() {
        if (serviceDialog == null) {
            serviceDialog = Dialog(this, R.style.DialogTheme2)
        }
        // The layout is set again on every call, so both click listeners are rebound each time the
        // dialog opens.
        serviceDialog!!.setContentView(R.layout.zh_dialog_kf)
        serviceDialog!!.findViewById<View>(R.id.iv_fock)
                .setOnClickListener { serviceDialog!!.dismiss() }
        serviceDialog!!.findViewById<View>(R.id.tv_copy)
                .setOnClickListener {
                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Puts a fixed text on the clipboard under the label "Label", then confirms
                    // with a toast.
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", "123456789"))
                    Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()

                }
        // Tapping outside the dialog closes it, as does the iv_fock view.
        serviceDialog!!.setCanceledOnTouchOutside(true)
        serviceDialog!!.show()
    }

}
