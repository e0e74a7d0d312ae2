/*
 * Sets up process-wide services when the app process starts. onCreate calls initializeApp, which
 * stores the application context, initializes MMKV storage and, on Android P and later, gives each
 * non-main process its own WebView data directory suffix. It then returns early unless the process
 * name equals the hardcoded package name. Only the main process continues: it starts Koin, sets
 * the default load-more view, initializes notifications and saves the channel. If the agreement
 * was accepted, it also runs initUmeng, which registers this object for activity lifecycle
 * callbacks.
 */
package com.lf.power.quick.charge.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.multidex.MultiDex
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.lf.power.quick.charge.agreement.AgreementPrefs
import com.lf.power.quick.charge.notification.NotificationHelper
import com.lf.power.quick.charge.util.ActivityStack
import com.lf.power.quick.charge.util.ChannelUtils
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.view.roundview.CustomLoadMoreView
import com.lf.power.quick.di.getModules
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class XTMyApplication : Application(), Application.ActivityLifecycleCallbacks {


    companion object {

        /**
         * Delegates.notNull throws IllegalStateException if CONTEXT is read before initializeApp
         * assigns it.
         */
        var CONTEXT: Context by Delegates.notNull()

    }



    private var handler: Handler = Handler()
    private val packageName = "com.lf.power.quick.charge"

    override fun onCreate() {
        super.onCreate()

        initializeApp()
    }

    /**初始化APP **/
    private fun initializeApp() {
        // Assigned before any other setup step, so code reached from the later calls can already
        // read CONTEXT.
        CONTEXT = applicationContext

        //存储初始化
        MMKV.initialize(this)

        // 非主进程的 WebView 使用单独的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (getPackageName() != processName) {
                // Android P and later does not allow processes to share one WebView data
                // directory. A process such as "com.lf.power.quick.charge:remote" therefore gets
                // its own suffixed directory.
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        // TextUtils.equals treats a null process name as unequal, so a failed lookup also returns
        // here and skips the rest of initialization.
        if (!TextUtils.equals(
                packageName,
                getProcessName(this)
            )
        ) return

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@XTMyApplication)
            modules(getModules())
        }

        LoadMoreModuleConfig.defLoadMoreView = CustomLoadMoreView()
        NotificationHelper.init(this)
        reportChannel()

        // Analytics start only after the agreement is accepted; otherwise initUmeng must be called
        // again later for analytics to run.
        if (AgreementPrefs.isAgreed()) {
            //友盟初始化
            initUmeng()
        }
    }

    fun initUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this))
        UMConfigure.init(
            this, "YOUR_UMENG_APP_KEY",
            ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        // 支持在子进程中统计自定义事件
        UMConfigure.setProcessEvent(true)
        // Lifecycle callbacks, including onActivityResumed, are registered only here, so they fire
        // only after analytics setup.
        registerActivityLifecycleCallbacks(this)
    }

    private fun reportChannel() {
        val channel = ChannelUtils.getChannel(this)
        // Overwritten under key "dst_chl" on every main-process start.
        MmkvUtils.put("dst_chl", channel)
    }

    /**
     * Returns null when /proc/self/cmdline cannot be read.
     */
    private fun getProcessName(context: Context): String? {
        // The platform's name for this process; /proc/self/cmdline is the host's (the JVM's) under Robolectric.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return try {
            // 获取当前进程名称
            val fileReader = FileReader(File("/proc/self/cmdline"))
            val reader = BufferedReader(fileReader)
            reader.use { it.readLine() }.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can load during initialization.
        MultiDex.install(base)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val name = activity.javaClass.name
        // Returns for every activity whose class name contains none of the listed package
        // prefixes, so ordinary app activities are never pushed.
        if (!name.contains("com.kwad.sdk") &&
            !name.contains("com.qq.e") &&
            !name.contains("com.baidu.mobads") &&
            !name.contains("com.bytedance.sdk") &&
            !name.contains("com.baidu.mobads") &&
            !name.contains("com.sigmob.sdk") &&
            !name.contains("com.anythink.expressad.reward.player")
        ) return
        // Pushed on each resume, not only on creation.
        ActivityStack.getInstance().push(activity as FragmentActivity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }


}
