/*
 * Shows a static about screen with a hard-coded version label; the back arrow closes it, and two
 * buttons open RuleWebActivity that differ only in the "type" extra they send.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R

class AboutActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_about
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvVersionName).apply {
            text = "版本号3.0.3"
        }
        // The service button sends type "1" and the privacy button sends type "2"; RuleWebActivity
        // reads this one extra to tell the two requests apart.
        findViewById<TextView>(R.id.btnService).setOnClickListener {
            startActivity(Intent(mContext, RuleWebActivity::class.java)
                .putExtra("type","1"))
        }
        findViewById<TextView>(R.id.btnPrivacy).setOnClickListener {
            startActivity(Intent(mContext, RuleWebActivity::class.java)
                .putExtra("type","2"))
        }
    }
}
