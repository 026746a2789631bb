/*
 * Opens the rule page for the type extra, with the title chosen from that same extra.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import kotlinx.android.synthetic.main.base_web_activity.*

/**
 * 用户服务协议 (extra "type" "1") or 隐私政策 (any other type), shown as a web page.
 */
class RuleWebActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.base_web_activity

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        mWebView.webChromeClient = RuleWebChromeClient()
    }

    override fun initData() {
        val type = intent.getStringExtra("type")
        tvTitle.text = if (type == "1") "用户服务协议" else "隐私政策"
        // The raw type goes into the query, so a missing extra sends type=null while the title
        // shows 隐私政策.
        mWebView.loadUrl("http://shop.example/index/Login/rule?type=$type")
    }
}
