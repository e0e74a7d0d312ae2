/*
 * Fills fixed labels once, on creation, with facts read from the system. Build fields give the
 * maker, model and Android release, display metrics give the resolution, and StatFs on the data
 * directory gives storage; the back icon finishes the screen.
 */
package com.lf.power.quick.charge.ui.home

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.format.Formatter
import android.widget.ImageView
import android.widget.TextView
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.ui.base.XTBaseActivity

/**
 * 手机详细: this phone's maker and model, Android version, screen resolution and storage, read
 * from the system.
 */
class WSPhoneDetailActivity : XTBaseActivity() {
    override fun getLayoutId(): Int = R.layout.zh_activity_phone_detail

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_model).text = "${Build.MANUFACTURER} ${Build.MODEL}"
        findViewById<TextView>(R.id.tv_android).text = "Android ${Build.VERSION.RELEASE}"
        val metrics = resources.displayMetrics
        findViewById<TextView>(R.id.tv_resolution).text = "${metrics.widthPixels} x ${metrics.heightPixels}"
        val stat = StatFs(Environment.getDataDirectory().path)
        val total = stat.totalBytes
        // Used space is everything not available to the app; for example, 64 GB total with 16 GB
        // available gives 48 GB used.
        val used = total - stat.availableBytes
        findViewById<TextView>(R.id.tv_storage).text =
            "${Formatter.formatFileSize(this, used)} / ${Formatter.formatFileSize(this, total)}"
    }

    /**
     * Left empty because the only click handler is set in initViews.
     */
    override fun initListener() {
    }
}
