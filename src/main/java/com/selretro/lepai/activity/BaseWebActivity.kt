/*
 * Hosts a WebView that shows either a remote page or an HTML fragment, both passed in the "url"
 * extra, under the title from the "title" extra. start launches it from the application context,
 * initView configures the WebView and a chrome client for full-screen video and location prompts,
 * and initData then calls loadContent. webViewClient passes payment links and other non-http
 * schemes to outside apps. The back key and onBackPressed step back through WebView history before
 * closing. For one fixed title, onDestroy sends the open time recorded in initView and the close
 * time to oilOrderTime.
 */
package com.selretro.lepai.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.majiaqi.lib.XConf
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.Kits
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.selretro.lepai.App
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult

import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.base_web_activity.*

import java.net.URISyntaxException

/**
 *该类是为了WebView而建
 */
class BaseWebActivity : CommonActivity() {
    /**
     * Holds either an address or raw HTML body text; loadContent chooses between them by prefix.
     */
    private var mUrl: String = ""
    /**
     * Pausing the WebView first stops its page timers and media while the activity is in the
     * background.
     */
    override fun onPause() {
        mWebView.onPause()
        super.onPause()
    }

    override fun onResume() {
        mWebView.onResume()
        super.onResume()
    }

    companion object {
        /**
         * XConf.context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed; without it,
         * startActivity from a non-activity context fails.
         */
        fun start(title: String, url: String) {
            val context = XConf.context
            val intent = Intent(XConf.context, BaseWebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun contentViewId(): Int {
        return R.layout.base_web_activity
    }

    /**
     * Set in initView in the same date format as the end time; if it stays empty, onDestroy skips
     * the report.
     */
    private var startTime: String = ""
    override fun onDestroy() {
        if (mWebView != null) {
            mWebView.destroy()
        }
        if (!TextUtils.isEmpty(startTime)) {
            val title = tvTitle.text.toString()
            if (TextUtils.equals(title, "团油")) {
                // The shared base request map gets star_time and end_time added. The request runs
                // on io, and both outcomes are ignored, so closing the screen never waits on it.
                val dataApi = Config.Http.dataApi
                val params = Config.Http.baseRequest
                params["star_time"] = startTime
                params["end_time"] = Kits.XDate.getCurDateStr("yyyy-MM-dd HH:mm:ss") ?: ""
                dataApi.oilOrderTime(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(object : XSubscriber<BaseResult>() {

                            override fun onSuccess(data: BaseResult) {

                            }

                            override fun onFail(error: NetError) {

                            }
                        })
            }
        }
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { this@BaseWebActivity.onBackPressed() }
        mUrl = intent.getStringExtra("url") ?: ""
        tvTitle.text = intent.getStringExtra("title") ?: ""
        startTime = Kits.XDate.getCurDateStr("yyyy-MM-dd HH:mm:ss") ?: ""
        // Clearing cache and history means canGoBack starts false, so the first back press closes
        // the screen.
        mWebView.clearCache(true)
        mWebView.clearHistory()
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        //不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setAppCacheEnabled(true)
        if (Build.VERSION.SDK_INT >= 21) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //5.0 之后因为安全问题，禁止了 http 和 https 的混合使用，此处只放开图片等被动内容，脚本和框架仍禁止
        settings.domStorageEnabled = true
        settings.setSupportZoom(true)
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.builtInZoomControls = true//显示缩放按钮
        // The 25 percent initial scale works together with the wide viewport and overview mode set
        // around it.
        mWebView.setInitialScale(25)
        settings.textZoom = 100
        settings.loadWithOverviewMode = true
        mWebView.setWebViewClient(webViewClient)
        mWebView.setWebChromeClient(object : WebChromeClient() {

            private var mCustomView: View? = null

            private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null

            // Only one custom view is shown at a time; a second request is ended through its
            // callback at once.
            override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                super.onShowCustomView(view, callback)
                if (mCustomView != null) {
                    // 已有全屏视图时直接结束新的
                    callback.onCustomViewHidden()
                    return
                }
                mCustomView = view
                mFrameLayout.addView(mCustomView)
                mCustomViewCallback = callback
                // The page is hidden while the custom view fills mFrameLayout, and landscape is
                // forced. onConfigurationChanged then switches the window to full screen when that
                // change reaches it.
                mWebView.visibility = View.GONE
                // 设置横屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            // The WebView is made visible again even when no custom view was being shown.
            override fun onHideCustomView() {
                super.onHideCustomView()
                mWebView.visibility = View.VISIBLE
                if (mCustomView == null)
                    return
                mCustomView!!.visibility = View.GONE
                mFrameLayout.removeView(mCustomView)
                mCustomViewCallback!!.onCustomViewHidden()
                mCustomView = null
                // 设置竖屏
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            // A finishing activity cannot show a dialog, so the request is denied without asking.
            // The last false in every invoke means the answer is not remembered.
            override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                if (isFinishing) {
                    callback?.invoke(origin, false, false)
                    return
                }
                // Allow, deny and cancelling the dialog each call the callback once, so the page
                // always gets an answer.
                AlertDialog.Builder(this@BaseWebActivity)
                        .setMessage("${origin ?: ""} 请求获取您的位置信息")
                        .setPositiveButton("允许", DialogInterface.OnClickListener { dialog, which ->
                            callback?.invoke(origin, true, false)
                        })
                        .setNegativeButton("拒绝", DialogInterface.OnClickListener { dialog, which ->
                            callback?.invoke(origin, false, false)
                        })
                        .setOnCancelListener { callback?.invoke(origin, false, false) }
                        .show()
            }
        })
    }


    /**
     * Landscape, which onShowCustomView requests, hides the status bar, and portrait brings it
     * back.
     */
    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        when (config.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                //清除全屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                //强制非全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                //清除强制非全屏
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                //设置全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    /**
     * 进行布局填充数据
     */
    private fun loadContent() {
        // Any value starting with "http" in any case loads as an address. Anything else is treated
        // as body HTML: for example "<p>hi</p>" is wrapped by getHtmlData into a whole page and
        // loaded with no base URL, so relative links cannot resolve.
        if (mUrl.startsWith("http", true) || mUrl.startsWith("https", true)) {
            mWebView.loadUrl(mUrl)
        } else {
            mWebView.loadDataWithBaseURL(null, getHtmlData(mUrl), "text/html", "utf-8", null)
        }
        mWebView.visibility = View.VISIBLE
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            val purl = url ?: ""
            if (purl.startsWith("weixin://wap/pay?")) {
                if (!App.wxApi.isWXAppInstalled) {
                    toast("请先安装微信应用")
                } else {
                    val ali = Intent()
                    ali.action = Intent.ACTION_VIEW
                    ali.data = Uri.parse(purl)
                    startActivity(ali)
                }
                return true
            }

            // If no app takes the link, startActivity throws, and the dialog offers the download
            // page.
            if (purl.startsWith("alipays:") || purl.startsWith("alipay")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(purl))
                    startActivity(intent)
                } catch (e: Exception) {
                    AlertDialog.Builder(context)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", DialogInterface.OnClickListener { dialog, which ->
                                val alipayUrl = Uri.parse("https://d.alipay.com")
                                startActivity(Intent("android.intent.action.VIEW", alipayUrl))
                            }).setNegativeButton("取消", null).show()
                }
                return true
            }
            try { // 处理intent协议
                if (purl.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(purl, Intent.URI_INTENT_SCHEME)
                        intent.addCategory("android.intent.category.BROWSABLE")
                        intent.component = null
                        intent.selector = null
                        val resolves = packageManager.queryIntentActivities(intent, 0)
                        if (resolves.isNotEmpty()) {
                            startActivityIfNeeded(intent, -1)
                        }
                        return true
                    } catch (e: URISyntaxException) {
                        e.printStackTrace()
                    }
                }

                // Other schemes, such as tel:, are opened outside the app and this screen closes.
                // If that throws, the original "url" extra is opened with ACTION_VIEW instead, and
                // the screen still closes.
                if (!purl.startsWith("http")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(purl))
                        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val uri = Uri.parse(intent.getStringExtra("url"))
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                        finish()
                    }
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    override fun initData() {
        loadContent()
    }

    override fun bindEvent() {

    }

    /**
     * Uses the same history rule as onKeyDown, for back requests that do not come from the key,
     * such as ivReturn.
     */
    override fun onBackPressed() {
        if (mWebView == null) {
            finish()
            return
        }
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            finish()
        }
    }

    //返回键优先让WebView后退
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here, so it never reaches the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        if (mWebView == null) {
            finish()
            return true
        }
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack() //goBack()表示返回WebView的上一页面
        } else {
            finish()//结束界面
        }
        return true
    }

    /**
     * The viewport matches the device width with zoom off, and images are capped at the page
     * width.
     */
    private fun getHtmlData(bodyHTML: String): String {
        val head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
        val foot = "</body></html>"
        return head + bodyHTML + foot
    }
}
