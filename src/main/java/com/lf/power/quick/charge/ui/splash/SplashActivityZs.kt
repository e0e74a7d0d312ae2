/*
 * Shows the splash screen, requires agreement consent, then opens MainActivity after three
 * seconds. initViews first refreshes the agreement URLs kept in MmkvUtils. It then starts the
 * delay at once if AgreementPrefs says the user already agreed, or shows AgreementDialog and
 * starts the delay only on consent. The delay posts delayedJump on handler, which passes pageIndex
 * to openMain.
 */
package com.lf.power.quick.charge.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.lf.power.quick.charge.R
import com.lf.power.quick.charge.agreement.AgreementPrefs
import com.lf.power.quick.charge.apix.HostRetrofitClient
import com.lf.power.quick.charge.app.XTMyApplication
import com.lf.power.quick.charge.ui.MainActivity
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//开屏 闪屏
class SplashActivityZs: XTBaseActivity() {

    /**
     * Filled from the launching intent's "index" extra in scheduleJump, 0 when absent, and passed
     * on to MainActivity.
     */
    private var pageIndex = 0
    private val handler = Handler()
    private val delayedJump = Runnable {
        openMain(pageIndex)
    }
    private var agreementShown: Boolean? = false
    private var agreementSnapshot: Boolean? = agreementShown
    override fun getLayoutId() = R.layout.zh_activity_splash
    override fun initViews(savedInstanceState: Bundle?) {

        // Runs before the consent check, so the URL refresh overlaps the dialog rather than
        // blocking it.
        getAgreementList()

        if (AgreementPrefs.isAgreed()) {
            startSplash()
        } else {
            AgreementDialog.show(this, object : AgreementDialog.AgreementCallback {
                override fun onAgree() {
                    AgreementPrefs.setAgreed(true)
                    (XTMyApplication.CONTEXT as XTMyApplication).initUmeng()
                    startSplash()
                }

                override fun onCancel() {
                    // Declining closes the splash without ever opening MainActivity.
                    finish()
                }
            })
        }

    }

    private fun getAgreementList() {
        val channel = MmkvUtils.getString("dst_chl")
        // Only the baidu channel gets fixed URLs; any other channel, including an unset one, asks
        // the server.
        if (channel == "baidu") {
            MmkvUtils.put("privacy_agreement", "https://h5.protocol-host.example/protocol-config/dcscws/3408190af63b4ff0aca10ffa9b93cdd6.html")
            MmkvUtils.put("user_agreement", "https://h5.protocol-host.example/protocol-config/dcscws/d3d64f79f53c445aab5317bc26e145dd.html")
            MmkvUtils.put("sdk_list_agreement", "https://h5.protocol-host.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            MmkvUtils.put("detailed_list_agreement", "https://h5.protocol-host.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
        } else {
            // This scope is not tied to the activity, so the request can outlive the splash. A
            // non-200 code, null data or an exception leaves the earlier stored URLs in place.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val clientType = 1
                    val apiService = HostRetrofitClient(clientType).getService()
                    val result = apiService.getAgreementConfig()
                    if (result.code == 200 && result.data != null) {
                        for (item in result.data!!) {
                            // Each protocolType maps to one key: an item of type 7 is stored under
                            // sdk_list_agreement. Null items and other types are skipped.
                            if (item?.protocolType == 1) MmkvUtils.put("privacy_agreement", item.protocolUrl)
                            if (item?.protocolType == 2) MmkvUtils.put("user_agreement", item.protocolUrl)
                            if (item?.protocolType == 7) MmkvUtils.put("sdk_list_agreement", item.protocolUrl)
                            if (item?.protocolType == 8) MmkvUtils.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                } catch (e: Exception) {
                    // failures are ignored
                }
            }
        }
    }



    private fun startSplash() {
        scheduleJump()
    }

    fun scheduleJump() {
        pageIndex = intent.getIntExtra("index", 0)
        handler.postDelayed(delayedJump, 3000L)
    }

    private fun openMain(pageIndex: Int) {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("tag", "splash")
            putExtra("index", pageIndex)
            putExtra("fromTag", 1)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        // Finishing drops the splash from the back stack, so Back in MainActivity does not return
        // here.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending delayedJump, so leaving within three seconds does not still launch
        // MainActivity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initListener() {
    }

}
