/*
 * Shows the signed-in user's coupons in a list. It fetches coupon type 1 and then type 2, merges
 * them, and keeps only those that pass the status filter and the optional coupon-type filter. When
 * the launching intent carries type "0", the screen works as a picker. It returns a chosen coupon
 * with result 1002, or no coupon with result 1003 through the rlNo row. In every other case the
 * list is read-only and rlNo is hidden.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.MyCouponAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.MyCouponEntity

class MyShopCouponActivity : BaseAppActivity() {

    /**
     * Created in bindEvent, and filled later by the request that initData starts, so bindEvent has
     * to run before any data arrives.
     */
    private lateinit var mMyCouponAdapter: MyCouponAdapter

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rlNo).setOnClickListener {
            val intent = Intent()
            // Result 1003 carries an empty intent, so the caller learns only that no coupon was
            // chosen.
            setResult(1003,intent)
            finish()
        }
        mMyCouponAdapter = MyCouponAdapter(mContext, arrayListOf(), R.layout.adapter_my_coupon)
        // Only picker mode (type "0") gets an item listener and the rlNo row; any other value, or
        // a missing extra, leaves the list without click handling.
        if (TextUtils.equals(intent.getStringExtra("type"),"0")){
            mMyCouponAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // A missing "price" extra reads as 0.0, so only coupons with use_min_price at
                    // or below 0 pass. For example, price 50.0 against use_min_price 60 shows the
                    // toast and keeps the screen open.
                    if (intent.getDoubleExtra("price",0.0) >= mMyCouponAdapter.getItem(position).use_min_price){
                        val intent = Intent()
                        intent.putExtra("coupon", mMyCouponAdapter.getItem(position))
                        setResult(1002, intent)
                        finish()
                    }else{
                        toast("不满足金额不可使用")
                    }

                }

            })
            findViewById<RelativeLayout>(R.id.rlNo).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rlNo).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.dataView).layoutManager =
                LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter = mMyCouponAdapter
        findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration = 0
    }

    override fun initView(): Int {
        return R.layout.actitvty_my_coupon
    }

    override fun initData() {
        getUserCouponList()
    }

    private fun getUserCouponList(){
        showLoadingProgress("正在获取")
        // Shared by both requests: the flatMap step adds the first batch before the second request
        // is made, and onSuccess appends the second batch.
        var coupons = mutableListOf<MyCouponEntity.DataBean>()
        // Load type 1 coupons, then type 2, and merge both lists
        Config.Http.dataApi.getUserCouponList(Config.Http.baseRequest.apply { put("type", 1) })
                .flatMap {
                    // A null data list counts as empty, so a missing batch adds nothing instead of
                    // failing.
                    coupons.addAll(it.data?: arrayListOf())
                    Config.Http.dataApi.getUserCouponList(Config.Http.baseRequest.apply { put("type", 2) }) }
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<MyCouponEntity>() {
                    override fun onSuccess(data: MyCouponEntity) {
                        coupons.addAll(data.data?: arrayListOf())
                        cancelLoadingProgress()
                        // Keeps only entries with is_fail == 1 and statusX "0". For example,
                        // merged entries (1,"0"), (0,"0") and (1,"1") leave just the first.
                        coupons = coupons.filter { it.is_fail == 1 && it.statusX == "0" }.toMutableList()
                        // A missing or empty "couponType" extra skips the second filter, and every
                        // status-filtered coupon is shown.
                        val type = intent.getStringExtra("couponType") ?: ""
                        if (type.isNotEmpty()){
                            coupons = coupons.filter { TextUtils.equals(it.coupon_type, type) }.toMutableList()
                        }

                        mMyCouponAdapter.updateData(coupons)
                        if (coupons.isEmpty()) {
                            toast("暂无优惠券")
                        }
                    }

                    // The base class handles the error first; after that only the loading
                    // indicator is dismissed, and the list keeps whatever it already held.
                    override fun onFail(error: NetError) {
                        super.onFail(error)
                        cancelLoadingProgress()
                    }
                })
    }
}
