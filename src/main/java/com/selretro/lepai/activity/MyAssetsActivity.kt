/*
 * Shows the stored balance and links to the withdrawal, recharge and asset log screens. Each link
 * starts its activity and then applies the same slide transition, entering from the right and
 * leaving to the left.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.manager.SPUtils

class MyAssetsActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            startActivity(Intent(mContext, UserWithdrawalActivity::class.java))
            // The transition call comes right after startActivity so that it applies to this
            // launch.
            mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }
        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            startActivity(Intent(mContext, RechargeActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }
        findViewById<TextView>(R.id.tvAssetBreakdown).setOnClickListener {
            startActivity(Intent(mContext, MoneyLogActivity::class.java).putExtra("title", "资产明细").putExtra("type", "0"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity,R.anim.move_left_out_activity)
        }
    }

    override fun initData() {
        // The balance is the string saved under "money" in SPUtils, blank when nothing is stored;
        // it is read only here, not fetched from the network.
        findViewById<TextView>(R.id.tvMoney).setText(SPUtils.loadString("money",""))
    }


    override fun initView(): Int {
        return R.layout. actitvty_my_assets
    }
}
