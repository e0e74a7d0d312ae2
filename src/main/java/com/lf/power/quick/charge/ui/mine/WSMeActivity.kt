/*
 * Shows the account and settings screen: the version label, a personalized-push toggle, links to
 * the agreements, about and feedback pages, and two account flows that end the app. Most click
 * handlers are debounced through ViewClickHelper and do their work only in the block passed to
 * loadGgInterstitial. Unregistering takes two dialogs: confirming the mode-0 dialog calls
 * showUnregisterSuccess, which shows a mode-1 dialog. Confirming that dialog, or the
 * DeleteUserDialog, posts exitRunnable on delayHandler after 3000 ms. exitRunnable resets the
 * stored push and agreement state and then finishes every activity in ActivityStack.
 */
package com.lf.power.quick.charge.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.lf.power.quick.R
import com.lf.power.quick.charge.agreement.AgreementPrefs
import com.lf.power.quick.charge.agreement.SettingsManager
import com.lf.power.quick.charge.config.bindClick
import com.lf.power.quick.charge.config.loadGgInterstitial
import com.lf.power.quick.charge.config.loadGgNative
import com.lf.power.quick.charge.dialog.DeleteUserDialog
import com.lf.power.quick.charge.dialog.UnregisterAccountDialog
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.ui.web.H5Launcher
import com.lf.power.quick.charge.util.ActivityStack
import com.lf.power.quick.charge.util.AppInfo
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils
import com.lf.power.quick.charge.util.ViewClickHelper
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

class WSMeActivity : XTBaseActivity() {

    /**
     * Created on first use and reused by later clicks, so there is at most one instance per
     * activity.
     */
    private var revokeDialog: DeleteUserDialog? = null
    private var unregisterDialog: UnregisterAccountDialog? = null
    /**
     * Kept apart from unregisterDialog because it is built with mode 1 rather than 0, and both can
     * exist at once.
     */
    private var unregisterSuccessDialog: UnregisterAccountDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The no-argument Handler binds to the creating thread's looper, which is the main thread
     * here. It is the only handler exitRunnable is posted to.
     */
    private var delayHandler = Handler()

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.zh_activity_me
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Sets both flags to true each time this screen's views are initialized.
        MmkvUtils.put("isFirst", true)
        MmkvUtils.put("isFirst1", true)
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.rl_top))

        findViewById<android.widget.TextView>(R.id.tv_version).text = "V " + AppInfo.getVersionName()

        // The toggle starts from the persisted setting, so the screen reflects what
        // SettingsManager holds.
        findViewById<android.widget.ImageButton>(R.id.iv_check).isSelected =
            SettingsManager.getInstance().isPersonPush

        // The flip happens only inside the interstitial callback. The new value is read back from
        // the button and stored, so the view and the setting match. For example, selected true
        // becomes false and false is saved.
        findViewById<android.widget.ImageButton>(R.id.iv_check).bindClick {
            loadGgInterstitial {
                val isSelected = findViewById<android.widget.ImageButton>(R.id.iv_check).isSelected
                findViewById<android.widget.ImageButton>(R.id.iv_check).isSelected = !isSelected
                SettingsManager.getInstance().isPersonPush =
                    findViewById<android.widget.ImageButton>(R.id.iv_check).isSelected
            }
        }

        // Always hidden, so the empty handler attached to it below cannot be reached by a tap.
        findViewById<RelativeLayout>(R.id.rl_protect).visibility = View.GONE

        loadGgNative(findViewById(R.id.fl_a_container))

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.iv_back), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                finish()
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_update1), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                // Shows a fixed message and performs no version lookup.
                ToastUtils.showShort("您已是最新版本")
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_invite1), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSMeActivity.loadGgInterstitial {
                    MobclickAgent.onEvent(this@WSMeActivity, "xhys")
                    // The page is chosen by the "user_agreement" key, and the second string is its
                    // displayed title.
                    H5Launcher.startH5Page(this@WSMeActivity, "user_agreement", "用户协议")
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_protect), object : ViewClickHelper.ClickListener {
            override fun onClick() {
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_gywm), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSMeActivity.loadGgInterstitial {
                    MobclickAgent.onEvent(this@WSMeActivity, "gywm")
                    startActivity<WSAboutUsActivity>()
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_yjfk), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSMeActivity.loadGgInterstitial {
                    MobclickAgent.onEvent(this@WSMeActivity, "yjfk")
                    startActivity<WSFeedbackActivity>()
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_ys), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSMeActivity.loadGgInterstitial {
                    MobclickAgent.onEvent(this@WSMeActivity, "ysxy")
                    H5Launcher.startH5Page(this@WSMeActivity, "privacy_agreement", "隐私政策")
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_account_unregist), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSMeActivity.loadGgInterstitial {
                    if (unregisterDialog == null) {
                        unregisterDialog = UnregisterAccountDialog(this@WSMeActivity, 0)
                    }
                    // The listener is set again on every click, replacing the previous one on the
                    // reused dialog.
                    unregisterDialog!!.setOnUnregisterListener(object : UnregisterAccountDialog.OnUnregisterListener {
                        override fun onConfirm() {
                            showUnregisterSuccess()
                        }
                    })
                    unregisterDialog!!.show()
                }
            }
        })

        ViewClickHelper.setOnClickDebounced(findViewById(R.id.rl_delete_user), object : ViewClickHelper.ClickListener {
            override fun onClick() {
                this@WSMeActivity.loadGgInterstitial {
                    if (revokeDialog == null) {
                        revokeDialog = DeleteUserDialog(this@WSMeActivity)
                    }
                    // Confirming only schedules the exit. The 3000 ms delay matches the "3s" in
                    // the toast, leaving time for the toast to be read.
                    revokeDialog!!.setConfirmListener(object : DeleteUserDialog.OnConfirmListener {
                        override fun onConfirm() {
                            Toast.makeText(this@WSMeActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                            delayHandler.postDelayed(exitRunnable, 3000)
                        }
                    })
                    revokeDialog!!.show()
                }
            }
        })
    }

    /**
     * Second step of unregistering, reached only from the first dialog's onConfirm. It reuses
     * unregisterSuccessDialog in the same way the other dialogs are reused.
     */
    fun showUnregisterSuccess() {
        if (unregisterSuccessDialog == null) {
            unregisterSuccessDialog = UnregisterAccountDialog(this, 1)
        }
        unregisterSuccessDialog!!.setOnUnregisterListener(object : UnregisterAccountDialog.OnUnregisterListener {
            override fun onConfirm() {
                Toast.makeText(this@WSMeActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // Posting again before the delay ends queues a second exitRunnable. The first run
                // removes it through removeCallbacksAndMessages(null).
                delayHandler.postDelayed(exitRunnable, 3000)
            }
        })
        unregisterSuccessDialog!!.show()
    }

    override fun initListener() {
    }

    // Clears pending callbacks, resets the stored consent state and closes every activity.
    private val exitRunnable = object : Runnable {
        override fun run() {
            // Clearing delayHandler first drops any duplicate exitRunnable still queued, so the
            // shutdown runs once.
            delayHandler.removeCallbacksAndMessages(null)
            mainHandler.removeCallbacksAndMessages(null)
            SettingsManager.getInstance().isPersonPush = false
            // Resetting the agreement flag before finishing activities means the next launch reads
            // it as not agreed.
            AgreementPrefs.setAgreed(false)
            ActivityStack.getInstance().finishAllActivities()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler is cleared here. A pending exitRunnable on delayHandler is left in its
        // queue.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
