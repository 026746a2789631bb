/*
 * Shows the user's gold-coin earnings, level and balance, and links to withdrawal, the rules page,
 * the exchange mall and the spending logs. bindEvent first fills the earnings field from the
 * cached "gold" preference, and initData then fetches the share data and replaces it with the
 * server value. The withdraw button reads its amount back from that field's text, so the field is
 * the only state the screen shares between its handlers. Withdrawal starts with request code 1,
 * and a result code of 1 re-runs initData to refresh the figures.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.SharePageData
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.glod_activity.*
import java.util.ArrayList

class MyGoldActivity : BaseAppActivity() {


    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            finish()
        }

        tvTitle.text = "赚鑫币"

        tvWithdraw.setOnClickListener {

            // The amount sent is whatever tvShareEarnings shows at that moment: the cached value
            // before the fetch finishes, or the server's gold afterwards, for example 12.5 shown
            // as "12.5" and parsed back to 12.5.
            startActivityForResult(Intent(mContext, MerchantWithdrawalGoldActivity::class.java)
                .putExtra("money", tvShareEarnings.text.toString().toDouble()), 1)
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

        }

        tvShareRule.setOnClickListener {
            startActivity(Intent(mContext, ShareRuleActivity::class.java)
                .putExtra("ruleType", "beiBi"))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }


        // The cached value appears at once, so the screen has a figure to show while the network
        // request is still running.
        tvShareEarnings.text = SPUtils.loadString("gold", "")

        tvGoldExchange.setOnClickListener {
            startActivity(Intent(mContext, IntegralMallActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        btnMoneyLog.setOnClickListener{
            // The spending log is opened with type "3", and the title is passed in alongside it.
            startActivity(Intent(mContext, AssetBreakdownlActivity::class.java).putExtra("title", "消费额").putExtra("type","3"))
        }

        btnMoneyLogByShop.setOnClickListener{
            startActivity(Intent(mContext, MoneyLogByShopActivity::class.java))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a withdrawal that returns result code 1 triggers a reload, so cancelling that
        // screen leaves the figures as they were.
        if (requestCode == 1 && resultCode == 1) {
            initData()
        }
    }

    override fun initView() = R.layout.glod_activity


    override fun initData() {
        showLoadingProgress("")
        Config.Http.getDataApi()
                .getShareResource(Config.Http.getBaseRequest())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<SharePageData>>() {
                    override fun onSuccess(data: BaseTResult<SharePageData>) {
                        cancelLoadingProgress()
                        Glide.with(ivLevel).load(data.data?.level_img ?: "")
                                .apply(RequestOptions().error(R.drawable.icon_zanwu).dontAnimate().placeholder(R.drawable.icon_zanwu))
                                .into(ivLevel)
                        tvLevel.text = data.data?.level_name ?: ""
                        // tvShareNum shows expenditure in yuan, and tvExpenditure shows trace as a
                        // count of items.
                        tvShareNum.text = "${data.data?.expenditure ?: 0}元"
                        tvExpenditure.text = "${data.data?.trace ?: 0}条"
                        // When gold is missing it becomes 0.0, so the field shows "0.0", which the
                        // withdraw button can still parse as a number.
                        tvShareEarnings.text = (data.data?.gold
                                ?: 0.0).toString()
                        tvBalance.text = "${data.data?.user_money}元"
                        // A null or empty roll_str list hides the notice bar, and any other list
                        // is loaded into the flipper and starts it flipping.
                        if (data.data?.roll_str.isNullOrEmpty()) {
                            noticeView.visibility = View.GONE
                        } else {
                            noticeView.visibility = View.VISIBLE
                            tvNotice.addNotice(data.data?.roll_str ?: ArrayList())
                            tvNotice.startFlipping()
                        }
                    }

                    // A failed load shows the error and closes the screen, so the cached or
                    // partial figures are never left on display.
                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(error.message)
                        finish()
                    }
                })
    }


}
