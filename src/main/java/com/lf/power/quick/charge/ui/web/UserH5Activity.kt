/*
 * Shows one agreement page in a WebView. onCreate calls initData, which reads the intent extras
 * into url, title and type and then calls initViews. initViews sets up the WebView and either
 * loads an address already cached in MmkvUtils or calls getAgreementList, which refreshes the
 * cache and then hands off to loadAgreement. The value of url serves both as the requested
 * agreement name and as the MmkvUtils key holding its address. The two client objects route
 * navigation, including payment links, and pass the saved token to pages on the host from
 * ApiHostResolver.getHostUrl(1).
 */
package com.lf.power.quick.charge.ui.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebSettings.LayoutAlgorithm
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.lf.power.quick.R
import com.lf.power.quick.charge.apix.ApiHostResolver
import com.lf.power.quick.charge.apix.HostRetrofitClient
import com.lf.power.quick.charge.util.ActivityStack
import com.lf.power.quick.charge.util.MmkvUtils
import com.lf.power.quick.charge.util.SPUtils
import com.lf.power.quick.charge.util.StatusBarUtil
import com.lf.power.quick.charge.util.ToastUtils

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserH5Activity : AppCompatActivity() {

    /**
     * Holds an agreement key such as "privacy_agreement", not an address. In loadAgreement, a
     * value outside the four known keys goes to the error address.
     */
    private var url: String? = null
    private var title: String? = null
    /**
     * When this is 0, initViews calls getAgreementList without looking at the cache. Any other
     * value lets it use a cached address first.
     */
    private var type = 0
    /**
     * Filled from the redirect_url query parameter when shouldOverrideUrlLoading intercepts a
     * payment page.
     */
    private var redirectUrl: String? = null
    /**
     * Makes sure the evaluateJavascript branch in onPageFinished writes the token only once per
     * activity instance. The loadUrl branch neither checks nor sets this flag.
     */
    var tokenInjected = false


    /**
     * setContentView must run before initData, because initViews and setupWebView look up views by
     * id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        try {
            // Any exception from the orientation request is swallowed, so creation continues.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (_: Exception) {
        }
        // Registers the activity with ActivityStack. onDestroy removes it again through
        // finishActivity.
        ActivityStack.getInstance().push(this)
        initImmersionBar()
        initData()
    }

    /**
     * 初始化ImmersionBar,设置状态栏文字颜色等
     */
    fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(com.lf.power.quick.charge.R.color.color_FFFFFF)
                .init()
    }

    /**
     * 读取Extras
     */
    protected fun readExtras(extras: Bundle) {
        // The "" defaults make url and title non-null once extras exist. If there are no extras,
        // url stays null and type stays 0.
        url = extras.getString("url", "")
        title = extras.getString("title", "")
        type = extras.getInt("type", 0)
    }

    /**
     * 初始化一些View的操作
     */
    protected fun initViews() {
        // Pads the top bar by the status bar height so the bar does not sit under the status bar.
        StatusBarUtil.setStatusBarPadding(this, findViewById(R.id.rl_top))
        StatusBarUtil.setTranslucent(this, false)
        //webView 设置
        setupWebView()
        // For example, type 1 with url "privacy_agreement" and a cached address loads that address
        // at once. With no cached address it goes through getAgreementList.
        if (type == 0) {
            getAgreementList()
        } else {
            // This when has no else branch. A nonzero type with an unknown url loads nothing.
            when (url) {
                "user_agreement" -> {
                    if (!MmkvUtils.getString("user_agreement").isNullOrEmpty()) {
                        // The `!!` relies on the second read returning the same non-empty value
                        // that the check just saw.
                        findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("user_agreement")!!)
                    } else {
                        getAgreementList()
                    }
                }

                "detailed_list_agreement" -> {
                    if (!MmkvUtils.getString("detailed_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("detailed_list_agreement")!!)
                    } else {
                        getAgreementList()
                    }
                }

                "privacy_agreement" -> {
                    if (!MmkvUtils.getString("privacy_agreement").isNullOrEmpty()) {
                        findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("privacy_agreement")!!)
                    } else {
                        getAgreementList()
                    }
                }

                "sdk_list_agreement" -> {
                    if (!MmkvUtils.getString("sdk_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("sdk_list_agreement")!!)
                    } else {
                        getAgreementList()
                    }
                }
            }

        }
        //返回键 设置
        setupBackClick()
    }

    /**
     * Fills the four agreement keys in MmkvUtils and then calls loadAgreement. It does this either
     * synchronously from fixed addresses or asynchronously from the server.
     */
    private fun getAgreementList() {
        // When the stored "dst_chl" value equals "baidu", four fixed addresses are written and no
        // network call is made.
        if(MmkvUtils.getString("dst_chl").equals("baidu")) {
            MmkvUtils.put(
                "privacy_agreement",
                "https://h5.example/protocol-config/dcscws/3408190af63b4ff0aca10ffa9b93cdd6.html"
            )
            MmkvUtils.put(
                "user_agreement",
                "https://h5.example/protocol-config/dcscws/d3d64f79f53c445aab5317bc26e145dd.html"
            )
            MmkvUtils.put(
                "sdk_list_agreement",
                "https://h5.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html"
            )
            MmkvUtils.put(
                "detailed_list_agreement",
                "https://h5.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html"
            )
            loadAgreement()
            return
        }
        // The request runs in a new IO-dispatcher scope. WebView calls must run on the main
        // thread, so each outcome goes back through runOnUiThread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = HostRetrofitClient(1).getService().getAgreementConfig()
                // Only a code of 200 with non-null data updates the cache. Protocol types map as
                // follows: 1 to privacy, 2 to user, 7 to sdk and 8 to detailed. Other types and
                // null items are skipped, and when a type repeats, the last entry wins.
                if (result.code==200&&result.data!=null){
                    result.data!!.forEach {
                        if (it?.protocolType==1){
                            MmkvUtils.put("privacy_agreement",it.protocolUrl)
                        }
                        if (it?.protocolType==2){
                            MmkvUtils.put("user_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType==7){
                            MmkvUtils.put("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it?.protocolType==8){
                            MmkvUtils.put("detailed_list_agreement", it.protocolUrl)
                        }
                    }
                }
                // loadAgreement runs both on success and on a non-200 reply, so the page uses
                // whatever address is cached by then.
                runOnUiThread { loadAgreement() }
            } catch (e: Exception) {
                // A thrown exception also leads to loadAgreement, which falls back to an older
                // cached address or to the error address.
                runOnUiThread { loadAgreement() }
            }
        }
    }

    /**
     * Loads the cached address for url. An empty or missing cache entry, or an unknown url, loads
     * the fixed error address.
     */
    private fun loadAgreement(){
        when (url) {
            "user_agreement" -> {
                if (!MmkvUtils.getString("user_agreement").isNullOrEmpty()) {
                    findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("user_agreement")!!)
                } else {
                    findViewById<WebView?>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            "detailed_list_agreement" -> {
                if (!MmkvUtils.getString("detailed_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("detailed_list_agreement")!!)
                } else {
                    findViewById<WebView?>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            "privacy_agreement" -> {
                if (!MmkvUtils.getString("privacy_agreement").isNullOrEmpty()) {
                    findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("privacy_agreement")!!)
                } else {
                    findViewById<WebView?>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            "sdk_list_agreement" -> {
                if (!MmkvUtils.getString("sdk_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView?>(R.id.webView)?.loadUrl(MmkvUtils.getString("sdk_list_agreement")!!)
                } else {
                    findViewById<WebView?>(R.id.webView)?.loadUrl("https://error/")
                }
            }
            else->{
                findViewById<WebView?>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    /**
     * webViewClient and chromeClient are property initializers, so they already exist when this
     * runs from onCreate.
     */
    private fun setupWebView() {
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = webViewClient
        findViewById<WebView>(R.id.webView).webChromeClient = chromeClient
        // With LOAD_NO_CACHE, every load of an agreement page goes to the network instead of the
        // HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12
    }

    override fun onResume() {
        super.onResume()
        // Resumes JavaScript timers and the WebView's own activity when the screen becomes visible
        // again.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    private val chromeClient = object : WebChromeClient() {
        // The page's own title replaces the header text. The title extra read in readExtras is not
        // shown.
        override fun onReceivedTitle(view: WebView?, title: String?) { //获取网页标题
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    private val webViewClient = object : WebViewClient() {
        // Returns true on every path, so the WebView never continues a navigation by itself. Each
        // URL is either reloaded here or handed to another app.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                // Links with this prefix are reloaded with an explicit Referer header, after their
                // redirect_url parameter is saved.
                if (url.startsWith("https://wx.tenpay.com/cgi-bin")) {
                    val uri = Uri.parse(url)
                    redirectUrl = uri.getQueryParameter("redirect_url")
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "https://referer.example/"
                    findViewById<WebView>(R.id.webView).loadUrl(url, extraHeaders)
                    return true
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // 自定义处理，如调起微信支付
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    return true
                } else {
                    // Every other link is loaded into the same WebView.
                    findViewById<WebView>(R.id.webView).loadUrl(url)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("检测到您还未安装微信")
                findViewById<WebView>(R.id.webView).goBack()
            }
            return true
        }

        override fun onReceivedSslError(
            view: WebView?,
            sslErrorHandler: SslErrorHandler,
            error: SslError?
        ) {
            // Cancelling the handler stops the load of any page that reports an SSL error.
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // 只把 token 交给 App 自己的主机上的页面
            if (!Uri.parse(url ?: "").host.equals(Uri.parse(ApiHostResolver.getHostUrl(1)).host, true)) return
            // On API 19 and above, the token is written through evaluateJavascript. Older versions
            // run the same localStorage call as a javascript: URL on every matching page finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!tokenInjected) {
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "window.localStorage.setItem('token','" + SPUtils.getInstance()
                            .getString("token") + "');",
                        null
                    )
                    tokenInjected = true
                }
            } else {
                findViewById<WebView>(R.id.webView).loadUrl(
                    "javascript:(function(){" +
                            "window.localStorage.setItem('token','" + SPUtils.getInstance()
                        .getString("token") + "')})()"
                )
            }
        }
    }

    /**
     * 初始化数据
     */
    fun initData() {
        // With no extras, readExtras is skipped: url stays null and type stays 0, so initViews
        // goes through getAgreementList and ends on the error address.
        val extras = intent.extras
        if (extras != null) {
            readExtras(extras)
        }
        initViews()
    }

    /**
     * 返回键 设置
     */
    fun setupBackClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key finishes the activity even when the WebView has pages in its history, and
        // super still receives the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the activity from ActivityStack before tearing down the WebView. Any exception
        // from removeAllViews or destroy is ignored.
        ActivityStack.getInstance().finishActivity(this)
        // 销毁webView
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (_: Exception) {
        }
    }

    /**
     * 布局ID
     */
    fun layoutId(): Int {
        // The layout must contain rl_top, webView, tv_title and iv_back, because the methods above
        // look each of them up by id.
        return com.lf.power.quick.charge.R.layout.zh_app_web_activity
    }

}
