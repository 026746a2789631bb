/*
 * Shows the merchant center: it loads the merchant info once when data is initialised, fills the
 * sales, order, balance and profile views, and sets up navigation to the related merchant screens.
 * getMerchanInfo is the only place that writes shopTitle and attaches the video button's listener,
 * so both stay empty until a load succeeds. Withdrawal and order management are opened for a
 * result with request code 1, and onActivityResult repeats the load when either returns result
 * code 1. Collection scanning is gated behind a runtime camera permission request.
 */
package com.selretro.lepai.activity

import android.Manifest
import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.MerchantCenterEntity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_merchant_center.*

/**
 * 商家中心
 */
class MerchantCenterActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            finish()
        }

        //收银台
        tvCheckoutCounter.setOnClickListener {
            // shopTitle is still null if this is tapped before the first load succeeds, so the
            // checkout screen then receives a null "shop_title" extra.
            startActivity(
                Intent(mContext, CheckoutCounterActivity::class.java)
                    .putExtra("shop_title", shopTitle)
            )
            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }


        //收款
        tvSecond.setOnClickListener {
            // The camera permission is requested on every tap. RxPermissions emits true only when
            // it is granted, which opens ScanActivity in "collection" mode. A refusal shows a
            // toast and leaves this screen as it is.
            RxPermissions(mContext)
                .request(Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(consent: Boolean) {
                        if (consent) {
                            startActivity(
                                Intent(mContext, ScanActivity::class.java)
                                    .putExtra("type", "collection")
                            )
                            mContext.overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                            )
                        } else {
                            toast("请允许权限后重试")
                        }
                    }
                })

        }

        //提现
        tvPay.setOnClickListener {
            // Request code 1 is shared with order management, so onActivityResult cannot tell
            // which of the two screens returned.
            startActivityForResult(
                Intent(mContext, MerchantWithdrawalActivity::class.java),
                1
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        tvBusinessOverview.setOnClickListener {
            startActivity(Intent(mContext, BusinessOverviewActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        //数据
        tvData.setOnClickListener {
            startActivity(Intent(mContext, MerchantDataActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

        //订单管理
        tvOrderManagement.setOnClickListener {
            startActivityForResult(Intent(mContext, OrderManagementActivity::class.java), 1)
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }

    }

    override fun initView(): Int = R.layout.activity_merchant_center

    // The shop's title for the checkout counter, from the merchant info (the starter sends no "shop_title").
    private var shopTitle: String? = null

    override fun initData() {
        getMerchanInfo()
    }

    // Only result code 1 triggers a reload. That is not RESULT_OK (-1), so a child screen that
    // finishes with RESULT_OK will not refresh these figures.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1) {
            getMerchanInfo()
        }
    }

    //获取信息
    private fun getMerchanInfo() {
        // The progress dialog opened here is closed in both onSuccess and onFail, so any new exit
        // path from the callback must close it too.
        showLoadingProgress("正在加载")
        // bindToLifecycle ties the subscription to this activity's lifecycle, so the view updates
        // below are not run after the activity has gone.
        Config.Http
            .getDataApi()
            .getMerchanInfo(Config.Http.baseRequest)
            .compose(this.bindToLifecycle())
            .compose(RxUtils.applySchedulers<MerchantCenterEntity>())
            .subscribe(object : XSubscriber<MerchantCenterEntity>() {
                override fun onSuccess(data: MerchantCenterEntity) {
                    cancelLoadingProgress()
                    // A false isSuccess means the server answered but refused the request: its
                    // message is shown and the screen closes.
                    if (data.isSuccess) {
                        tvToDayPrice.text = data.data?.current_sales.toString()
                        tvCountOrder.text = data.data?.count_order.toString()
                        tvPaymentNum.text = data.data?.payment_num.toString()
                        tvTotalMoney.text = "￥" + data.data?.money
                        tvName.text = data.data?.legal.toString()
                        tvShopName.text = "商家名称：" + data.data?.shop_title
                        shopTitle = data.data?.shop_title
                        // 头像, from the merchant info (the starter sends no "headimgurl"); my_head_img if it
                        // fails to load.
                        Glide.with(mContext).load(data.data?.headimgurl)
                            .apply(RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate())
                            .into(findViewById<ImageView>(R.id.ivAvatar))
                        // A missing lock_money shows "￥0". A missing commission shows a bare "0",
                        // without the currency sign.
                        lock_money.text = "￥" + (data.data?.lock_money ?: "0")
                        stair_across_store_commission.text = data.data?.stair_across_store_commission ?: "0"

                        // The listener is attached only after a successful load and replaced on
                        // each reload, so it always sends the shop id from the latest response.
                        // Until then this class gives tvVideo no click listener.
                        tvVideo.setOnClickListener {
                            startActivity(
                                Intent(
                                    mContext,
                                    MerchantVideoManagerActivity::class.java
                                ).putExtra("shop_id", data.data?.id)
                            )
                            mContext.overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                            )
                        }
                    } else {
                        toast(data.msg)
                        finish()
                    }
                }

                // A network failure only closes the dialog and keeps the screen open with any
                // earlier values, unlike a refused request, which closes it.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    cancelLoadingProgress()
                }
            })
    }

}
