/*
 * Runs an in-store payment screen: the user types an amount, may pick a coupon, then pays from
 * their account balance, by Alipay or by WeChat Pay. initData loads the user's profile, and only
 * when that succeeds are the three pay buttons wired up. Each button calls getOrderData, which
 * submits the order and branches on the pay_type the server returns. The shared fields couponId,
 * strName, strPrice and strUrl carry state between the coupon picker, the order response and the
 * later success screens. The screen registers with EventBus in bindEvent and unregisters in
 * onDestroy, so onEvent can receive WeChat Pay results in between.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyCouponEntity
import com.selretro.lepai.bean.PayOrderDataEntity
import com.selretro.lepai.bean.PersonalEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.ZeroEditInputFilter
import com.selretro.lepai.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.activity_user_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserPayActivity:BaseAppActivity(){
    override fun initView(): Int {
        return  R.layout.activity_user_pay
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Submits orders in getOrderData; mPersonalModel (below) loads the profile in getUserInfo.
     */
    val mHomeModel: HomeModel = HomeModel()
    /**
     * An empty string means no coupon is selected. onActivityResult sets it, the amount's text
     * watcher clears it, and every order request passes it as its last argument.
     */
    var couponId:String=""
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }
    /**
     * Registering with EventBus here is what lets onEvent receive WeChat Pay results; onDestroy
     * undoes it, so the two calls must stay paired.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        AppManager.finishActivity(ScanActivity::class.java)
        EventBus.getDefault().register(this)
        etPrice.filters = arrayOf(ZeroEditInputFilter(2))
        ivReturn.setOnClickListener {
            finish()
        }
        etPrice.addTextChangedListener(object :TextWatcher{
            // Any edit to the amount drops the selected coupon, so a coupon chosen for one amount
            // is never submitted with a different one.
            override fun afterTextChanged(s: Editable?) {
                couponId=""
                tvCoupon.text=""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        tvCoupon.setOnClickListener {
            val priceInfo =etPrice.text.toString()
            if(TextUtils.isEmpty(priceInfo)){
                EasyToast.DEFAULT.show("请输入支付金额")
            }else {
                // The amount is sent as a Double, so "12.5" arrives as 12.5, with pos_id passed as
                // shop_id. Request code 1 is the one onActivityResult checks for.
                startActivityForResult(
                    Intent(mContext, OfflineCouponActivity::class.java).putExtra(
                        "shop_id", intent.getStringExtra(
                            "pos_id"
                        )
                    ).putExtra("price", priceInfo.toDouble()), 1
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        }
    }
    val mPersonalModel: PersonalModel = PersonalModel()
    override fun initData() {
        getUserInfo()
    }

    /**
     * The pay buttons get their listeners only inside onSuccess, so until the profile loads, or if
     * it fails, tapping them does nothing.
     */
    private fun getUserInfo(){
        showLoadingProgress("正在加载")
        mPersonalModel!!.getUserInfo(object : BaseCallback<PersonalEntity> {
            override fun onSuccess(result: PersonalEntity) {
                cancelLoadingProgress()
                tvName.text = intent.getStringExtra("shop_title")
                Glide.with(mContext)
                        .load(intent.getStringExtra("shop_title_img"))
                        .apply(RequestOptions().error(R.drawable.my_head_img).dontAnimate())
                        .into(ivImg)
                tvPrice.text="¥"+result.data?.money
                // Balance payment uses payType "1". The entered amount is checked against the
                // profile's gold value: entering 30 with gold "20" shows the insufficient-balance
                // toast and sends no request. The jindou argument is always passed as an empty
                // string.
                tvJInDou.setOnClickListener {
                    val priceInfo =etPrice.text.toString()
                    if(TextUtils.isEmpty(priceInfo)){
                        EasyToast.DEFAULT.show("请输入金额")
                    }else{
                        if(priceInfo.toDouble()> result.data?.gold?.toDouble()!!){
                            EasyToast.DEFAULT.show("余额不足")
                        }else {
                            getOrderData(intent.getStringExtra("pos_id"),intent.getStringExtra("pos_token"),priceInfo,"1","",couponId)
                        }
                    }
                }
                // WeChat Pay uses payType "3", the same code getOrderData's when matches to call
                // wXPay.
                tvWxPay.setOnClickListener {
                    val priceInfo =etPrice.text.toString()
                    if(TextUtils.isEmpty(priceInfo)){
                        EasyToast.DEFAULT.show("请输入金额")
                    }else {
                        getOrderData(intent.getStringExtra("pos_id"),intent.getStringExtra("pos_token"),priceInfo,"3","",couponId)
                    }
                }
                // Alipay uses payType "2", matched in getOrderData to call AliPay.
                tvAliPay.setOnClickListener {
                    val priceInfo =etPrice.text.toString()
                    if(TextUtils.isEmpty(priceInfo)){
                        EasyToast.DEFAULT.show("请输入金额")
                    }else {
                        getOrderData(intent.getStringExtra("pos_id"),intent.getStringExtra("pos_token"),priceInfo,"2","",couponId)
                    }
                }
            }
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

    /**
     * The branch taken depends on the pay_type in the server's response, not on the payType
     * argument sent.
     */
    fun getOrderData(posId: String, posToken: String, paySum: String, payType: String, jindou: String, couponId: String){
        showLoadingProgress("正在提交")
        mHomeModel!!.getOrderData(posId,posToken,paySum,payType,jindou,couponId,object : BaseCallback<PayOrderDataEntity> {
            override fun onSuccess(result: PayOrderDataEntity) {
                cancelLoadingProgress()
                // These values are saved before branching because the Alipay callback and the
                // WeChat Pay event arrive later and read them to fill in PaySuccessActivity.
                strName=result.data?.show_data?.shop_title!!
                strPrice=result.data?.show_data?.price!!
                strUrl="http://shop.example/"+result.data?.show_data?.shop_title_img
                // "1" is already settled and goes straight to the success screen, while "2" and
                // "3" hand the returned payload to the matching SDK helper.
                when(result.data?.pay_type){
                    "1"->{
                        startActivity(
                                Intent(mContext, PaySuccessActivity::class.java).putExtra(
                                        "name", strName
                                ).putExtra(
                                        "price", strPrice
                                ).putExtra(
                                        "url", strUrl
                                )
                        )
                        overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                        )
                    }
                    "2"->{
                        AliPay(result.data?.alipay_data!!)
                    }
                    "3"->{
                        wXPay(result.data?.wxpay_data!!)
                    }
                    else->{
                        EasyToast.DEFAULT.show(result.msg)
                        finish()
                    }
                }
            }
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    /**
     * orderId is the alipay_data string from the order response. The success branch reuses the
     * strName, strPrice and strUrl saved in getOrderData.
     */
    fun AliPay(orderId: String){
        mAliPayHelper.aliPay(orderId, mContext as Activity, object : AliPayHelper.PayListener {
            override fun onCancel() {
                cancelLoadingProgress()
                 EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                startActivity(
                        Intent(mContext, PaySuccessActivity::class.java).putExtra(
                                "name", strName
                        ).putExtra(
                                "price", strPrice
                        ).putExtra(
                                "url", strUrl
                        )
                )
                overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                )
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")

            }
        })
    }
    /**
     * No callback is registered here; the outcome comes back through onEvent.
     */
    private fun wXPay(result: PayOrderDataEntity.DataBean.WxpayDataBean){
        mWxPayHelper.wxPay(result)
    }
    // WeChat pay result: "0" success, "-1" failure, "-2" cancelled
    @Subscribe
    fun onEvent(bean: EventBean) {
        // Events of any other type, and positions other than the three handled, are ignored.
        if (bean.eventType == 33) {
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    startActivity(
                            Intent(mContext, PaySuccessActivity::class.java).putExtra(
                                    "name", strName
                            ).putExtra(
                                    "price", strPrice
                            ).putExtra(
                                    "url", strUrl
                            )
                    )
                    overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                    )
                }
                "-1"->{
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                }
                "-2"->{
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                }
            }
        }
    }
    /**
     * Each stays empty until an order response has been received in getOrderData.
     */
    var strName:String=""
    var strPrice:String=""
    var strUrl:String=""


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold: the coupon request from tvCoupon, result code 1 and a
        // non-null Intent. Setting tvCoupon does not touch etPrice, so its text watcher does not
        // clear the couponId just set.
        if(requestCode==1&&resultCode==1&&data!=null) {
            var itemBean: MyCouponEntity.DataBean = data.getSerializableExtra("coupon") as MyCouponEntity.DataBean
            couponId= itemBean.id.toString()
            tvCoupon.text=itemBean.coupon_title.toString()
        }
    }
}
