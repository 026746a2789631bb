/*
 * Shows one of three rule panels, chosen by the "ruleType" intent extra, and fills it with text
 * saved earlier in SPUtils under fixed keys. If the extra is missing or has any other value, no
 * branch runs and every panel keeps its layout visibility.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.view.View
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.manager.SPUtils
import kotlinx.android.synthetic.main.activity_share_rule.*

class ShareRuleActivity : BaseAppActivity() {

    // type is the extra key, and share, beiBi and city are the values it may carry.
    companion object {
        const val type = "ruleType"
        const val share = "share"
        const val beiBi = "beiBi"
        const val city = "city"
    }

    private var ruleType:String? = ""
    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
    }
    override fun initData() {
        ruleType = intent.getStringExtra(type)
        // For example, "city" reveals cityView and fills both the talk and partnership rule texts.
        // A key never saved shows the "" default.
        when(ruleType) {
            share -> {
                shareView.visibility = View.VISIBLE
                tvshareResource.text = SPUtils.loadString("shareResource", "")
            }
            beiBi -> {
                biView.visibility = View.VISIBLE
                make_bei.text = SPUtils.loadString("make_bei", "")
            }
            city -> {
                cityView.visibility = View.VISIBLE
                tvTalkRules.text = SPUtils.loadString("talkRules", "")
                tvPartnershipRules.text = SPUtils.loadString("partnershipRules", "")
            }
        }
    }

    override fun initView(): Int {
        return R.layout.activity_share_rule
    }
}
