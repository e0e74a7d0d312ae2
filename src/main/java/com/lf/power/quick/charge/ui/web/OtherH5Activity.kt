/*
 * Hosts one WebView page whose url comes from intent extras, intercepts link navigation through
 * its own WebViewClient, and exposes itself to page scripts under the name android. initListener
 * runs readExtras before setupContent, so pageUrl is set by the time the WebView is configured and
 * loaded. After the first finished page on the API host, the stored token is written into
 * localStorage and the page reloaded once, gated by tokenInjected. A payment redirect target
 * captured during navigation is loaded on the next onResume.
 */
package com.lf.power.quick.charge.ui.web

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lf.power.quick.R
import com.lf.power.quick.charge.apix.ApiHostResolver
import com.lf.power.quick.charge.ui.base.XTBaseActivity
import com.lf.power.quick.charge.util.SPUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils

class OtherH5Activity : XTBaseActivity() {
    private var pageUrl: String? = null
    private var pageTitle: String? = null

    /**
     * Set after the first injection so later onPageFinished calls, including the one caused by the
     * reload, skip it; nothing resets it, so injection happens once per activity instance.
     */
    var tokenInjected = false

    override fun getLayoutId(): Int {
        return com.lf.power.quick.charge.R.layout.zh_app_web_activity
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initListener() {
        // A missing extras bundle leaves pageUrl null, so setupContent loads nothing.
        intent.extras?.let {
            readExtras(it)
        }
        setupContent()
    }

    protected fun readExtras(extras: Bundle) {
        // Missing keys yield an empty string, which setupContent also treats as nothing to load.
        pageUrl = extras.getString("url", "")
        pageTitle = extras.getString("title", "")
    }

    protected fun setupContent() {
        StatusBarUtil.setStatusBarPadding(this@OtherH5Activity, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.setTranslucent(this@OtherH5Activity, true)
        // setupWebView must run before loadUrl so the clients, JavaScript and DOM storage settings
        // apply to the first page.
        setupWebView()

        if (!TextUtils.isEmpty(pageUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(pageUrl!!)
        }
        setupBackButton()
    }

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The top bar text follows each title the page reports.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        // Returns true in every branch, so the WebView never navigates on its own; each URL is
        // loaded explicitly, handed to another app, or dropped with a toast.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                // For this payment prefix, the redirect_url query value is kept for onResume and
                // the page is reloaded with an added Referer header.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri: Uri = Uri.parse(url)
                    redirectUrl = uri.getQueryParameter("redirect_url")
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    extraHeaders["Referer"] = "https://applinks.example/"
                    findViewById<WebView>(R.id.webView).loadUrl(url, extraHeaders)
                } else if (url.startsWith("weixin://wap/pay?")) {
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_VIEW)
                    val uri: Uri = Uri.parse(url)
                    intent.data = uri
                    startActivity(intent)
                } else {
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }
            return true
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, error: SslError?) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // 只把 token 交给 App 自己的主机上的页面
            if (!Uri.parse(url ?: "").host.equals(Uri.parse(ApiHostResolver.getHostUrl(1)).host, true)) return
            // KITKAT and later run the script with evaluateJavascript; older versions run the same
            // script through a javascript: URL. Both branches then reload so the page starts with
            // the token already in localStorage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!tokenInjected) {
                    // The token is concatenated into a single-quoted literal, e.g. token abc gives
                    // window.localStorage.setItem('token','abc');.
                    val followUpScript = "window.localStorage.setItem('token','"+SPUtils.getInstance().getString("token")+"');"
                    findViewById<WebView>(R.id.webView).evaluateJavascript(followUpScript, null)
                    findViewById<WebView>(R.id.webView).reload()
                    tokenInjected = true
                }
            } else if (!tokenInjected) {
                findViewById<WebView>(R.id.webView).loadUrl("javascript:(function(){window.localStorage.setItem('token','"+SPUtils.getInstance().getString("token")+"')})()")
                findViewById<WebView>(R.id.webView).reload()
                tokenInjected = true
            }
        }
    }

    /**
     * Written by shouldOverrideUrlLoading, then consumed and cleared by onResume.
     */
    private var redirectUrl: String? = null

    private fun setupWebView() {
        val settings =  findViewById<WebView>(R.id.webView).settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = chromeClient

        //允许 JS 自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        // Cached copies are used when present, even if expired; the network is hit only on a cache
        // miss.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        settings.displayZoomControls = true
        settings.defaultFontSize = 12
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Web contents debugging follows the app's debuggable flag, so it is on only in
            // debuggable builds.
            WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        }

        // Page scripts can call only this activity's @JavascriptInterface methods, such as goMain,
        // through the object android.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this@OtherH5Activity, "android")
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers applies to all WebViews in the process, not only this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        // The captured redirect is loaded once on return, then cleared so later resumes do not
        // load it again.
        if (!TextUtils.isEmpty(redirectUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirectUrl!!)
            redirectUrl = null
        }
    }

    fun setupBackButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View? -> finish() }
    }

    override fun finish() {
        super.finish()
        launcherRef = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the activity instead of stepping through WebView history; super.onKeyDown
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions during WebView teardown are caught so they do not escape onDestroy.
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (ignored: Exception) {
        }
    }

    @JavascriptInterface
    fun goMain() {
        val resultIntent = Intent()
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    companion object {
        private var launcherRef: H5Launcher.H5Listener? = null
    }
}
