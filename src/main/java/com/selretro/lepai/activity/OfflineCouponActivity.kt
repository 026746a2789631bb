/*
 * Lets the user pick an offline coupon for one shop and hands the choice back to the calling
 * screen as an activity result. Coupons are fetched for the "shop_id" extra and filtered before
 * display. A tap compares the "price" extra with the coupon's use_min_price. A qualifying coupon
 * is returned with result code 1, while the "no coupon" row returns 1003 with no extras.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.MyCouponAdapter
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.MyCouponEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.GoCarModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.actitvty_offline_coupon.*
import java.io.Serializable

/**
 * @Description 线下商家优惠券
 */
class OfflineCouponActivity : BaseAppActivity() {
    val mGoCarModel = GoCarModel()
    private lateinit var mMyCouponAdapter: MyCouponAdapter

    override fun initView() = R.layout.actitvty_offline_coupon

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rlNo).setOnClickListener {
            val intent = Intent()
            // Result code 1003 with an empty intent means no coupon was chosen, as opposed to code
            // 1 for a picked coupon.
            setResult(1003, intent)
            finish()
        }
        mMyCouponAdapter = MyCouponAdapter(mContext, mutableListOf(), R.layout.adapter_my_coupon)
        mMyCouponAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A missing price extra defaults to 0.0. Example: price 50.0 against use_min_price
                // 60 shows the toast and keeps the screen open.
                if (intent.getDoubleExtra("price", 0.0)>=mMyCouponAdapter.getItem(position).use_min_price) {
                    val intent = Intent()
                    // The cast to Serializable selects the putExtra overload for Serializable
                    // values.
                    intent.putExtra("coupon", mMyCouponAdapter.getItem(position) as Serializable)
                    setResult(1, intent)
                    finish()
                }else{
                    EasyToast.DEFAULT.show("不满足金额不可使用")
                }
            }

        })
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mMyCouponAdapter
        dataView.isNestedScrollingEnabled = false
        dataView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        val shopId = intent.getStringExtra("shop_id")
        getUserOfflineCoupons(shopId)
    }


    /**
     * 获取用户在该商家可用的线下优惠券
     */
    fun getUserOfflineCoupons(shopId: String) {
        showLoadingProgress("正在获取")
        mGoCarModel.getUserOfflineCoupons(shopId, object : BaseCallback<MyCouponEntity> {
            override fun onSuccess(result: MyCouponEntity) {
                cancelLoadingProgress()
                // When nothing is returned only a toast appears; the adapter keeps the empty list
                // it was created with in bindEvent.
                if (result.data.isNullOrEmpty()) {
                    EasyToast.DEFAULT.show("暂无优惠券")
                } else {
                    // Only coupons with is_fail == 1 and statusX == "0" are listed; if none match,
                    // the list stays empty with no toast.
                    mMyCouponAdapter.updateData(result.data?.filter { it.is_fail == 1&&it.statusX=="0" }
                        ?.toMutableList() ?: mutableListOf())
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
