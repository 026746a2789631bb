/*
 * Runs checkout for a list of cart items passed in the intent under "list": it shows their images,
 * item count, subtotal and delivery fee, loads the user's default address, and lets the user
 * switch between delivery and pickup and pick an address or coupon through result-returning
 * screens. Tapping pay checks the required fields, opens PayTypeDialog, builds order parameters
 * according to the "typeMall" extra, and submits them through GoCarModel. The submit response
 * gives order ids that are sent on to Alipay or WeChat Pay, or, for pay type "1", treated as paid
 * at once. Price fields, addressId, couponId, deliveryType and couponType are shared state that
 * each handler rewrites and then uses to redraw the payable total. Payment results come back
 * through AliPayHelper callbacks or an EventBus event of type 33, and every path ends in
 * paySuccess() or finish().
 */
package com.selretro.lepai.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.ImageAdapter
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.MyCouponEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.client.BaseBiz
import com.selretro.lepai.dialog.PayTypeDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.GoCarModel
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.Arith
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.activity_confirm_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ConfirmOrderActivity : BaseAppActivity() {

    /**
     * ITYPE and IPRICE each serve as a request code and also as the result code the picker must
     * return for its data to be used; DONOTUSE is a second accepted result for the coupon request
     * and clears the coupon.
     */
    companion object {
        const val ITYPE = 1001
        const val IPRICE = 1002
        const val DONOTUSE = 1003
    }

    private var mPayTypeDialog: PayTypeDialog? = null
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }

    private lateinit var mImageAdapter: ImageAdapter

    private var products: MutableList<Cart> = ArrayList()
    private val mPersonalModel = PersonalModel()
    private val mGoCarModel = GoCarModel()
    /**
     * totalPrice is the item subtotal from total(), and deliveryPrice is the fee chosen in
     * initData; the displayed payable amount is always recomputed from these two plus any coupon.
     */
    var totalPrice = 0.0
    var deliveryPrice = 0.0
    var addressId = ""
    var couponId = ""
    /**
     * deliveryType "2" goes with couponType "1" for delivery, and "1" goes with "2" for pickup;
     * the radio listener keeps each pair in step.
     */
    var couponType = "1"
    var deliveryType = "2"
    private var eName = ""
    private var ePhone = ""
    /**
     * Filled from each product's id in initData and sent as cart_ids when the order comes from the
     * cart.
     */
    private var cartIdList: MutableList<String> = ArrayList()
    private var orderId = ""
    private var redId = ""

    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            finish()
        }
        tvPay.setOnClickListener {
            eName = etName.text.toString()
            ePhone = etPhone.text.toString()
            // Pickup mode needs both the name and phone fields to be filled, while delivery mode
            // needs only a chosen addressId; the dialog opens only once that check passes.
            if (deliveryType=="1"){
                if (TextUtils.isEmpty(eName)) {
                    EasyToast.DEFAULT.show("请输入收货人姓名")
                }else if (TextUtils.isEmpty(ePhone)) {
                    EasyToast.DEFAULT.show("请输入收货人电话")
                }else{
                    showDialog()
                }
            }else{
                if (TextUtils.isEmpty(addressId)) {
                    EasyToast.DEFAULT.show("请选择收货地址")
                }else{
                    showDialog()
                }
            }
        }
        llAddress.setOnClickListener {
            startActivityForResult(Intent(mContext,ShippingAddressActivity::class.java).putExtra("type","1"),ITYPE)
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvCoupon.setOnClickListener {
            // Only the first product's shop_id is sent, and an empty list or null id gives "".
            val shopId = if (products.isEmpty()) "" else products[0].shop_id ?: ""
            startActivityForResult(Intent(mContext,MyShopCouponActivity::class.java).putExtra("type","0").putExtra("shopId",shopId).putExtra("couponType",couponType).putExtra("price",totalPrice),IPRICE)
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
    }

    override fun initData() {
        // Replaces the default empty list, so every later read of products sees the items passed
        // in by the caller.
        products = intent.getParcelableArrayListExtra<Cart>("list") as  MutableList<Cart>

        val data:MutableList<String> = ArrayList()
        mImageAdapter = ImageAdapter(mContext, data, R.layout.adapter_image_view)
        val helper = LinearLayoutManager(mContext)
        helper.orientation = LinearLayoutManager.HORIZONTAL
        dataView.layoutManager = helper
        dataView.adapter = mImageAdapter
        dataView.isNestedScrollingEnabled = false
        // A change duration of zero makes item updates redraw with no change animation.
        dataView.itemAnimator?.changeDuration = 0

        val list:MutableList<String> = ArrayList()
        var num = 0
        products.forEach {
            list.add("${it.img}")
            cartIdList.add("${it.id}")
            // Adds the quantity of each line, so two lines of 2 and 3 show a count of 5.
            num += it.num
        }
        mImageAdapter.updateData(list)

        tvNum.text = "共${num}件"
        llAddress.visibility = View.VISIBLE
        llMention.visibility = View.GONE
        agetMyAddress()
        // total() must run before the fee check below, because that check compares against
        // totalPrice.
        total(products)
        val price = SPUtils.loadString("order_satisfy_num","0.0")
        val postage = SPUtils.loadString("order_postage","0.0")
        // The comparison is strictly greater than: with a stored threshold of 99.0, a subtotal of
        // 120 gets free delivery, while a subtotal of exactly 99 pays the stored postage. If the
        // key is missing, the threshold defaults to 0.0, so any positive subtotal is free.
        if (totalPrice>price.toDouble()) {
            tvDelivery.text = "免配送费"
            deliveryPrice = 0.0
        }else {
            tvDelivery.text = "¥${postage}"
            deliveryPrice = postage.toDouble()
        }
        tvRealPrice.text = "¥${Arith.add(totalPrice,deliveryPrice)}"
        couponView.visibility = View.GONE
    }

    fun showDialog(){
        if(mPayTypeDialog == null) {
            mPayTypeDialog = PayTypeDialog(mContext)
        }
        // The dialog is created once and reused; the pay type it returns, such as "1", "2" or "3",
        // is sent as pay_type and later selects the payment route in submit().
        mPayTypeDialog?.showView(object : PayTypeDialog.DialogEvent{
            override fun onPayType(type: String) {
                val remark = etRemark.text.toString()
                val placeType = intent.getStringExtra("typeMall")
                // "0" orders a single product, with place_type "2" and only products[0]; "3"
                // orders from the cart, with place_type "1" and every cart id. Any other value
                // sends nothing.
                when(placeType){
                    "0" -> {
                        //单品
                        val product = products[0]
                        // Parameters are written into the map returned by
                        // BaseBiz.instances.baseRequest, and virtual_amount is always 0.
                        val params  = BaseBiz.instances.baseRequest
                        params["place_type"] = "2"
                        params["good_id"] = product.goods_id
                        params["spec"] = product.spec
                        params["to_type"] = product.to_type
                        params["num"] = product.num
                        params["address_id"] = addressId
                        params["pay_type"] = type
                        params["virtual_amount"] = 0
                        params["coupon_id"] = couponId
                        params["delivery_type"] = deliveryType
                        params["pick_name"] = eName
                        params["pick_tel"] = ePhone
                        params["remark"] = remark
                        submit(params,type)
                    }
                    "3" -> {
                        val params  = BaseBiz.instances.baseRequest
                        params["place_type"] = "1"
                        params["cart_ids"] = cartIdList
                        params["address_id"] = addressId
                        params["pay_type"] = type
                        params["virtual_amount"] = 0
                        params["coupon_id"] = couponId
                        params["delivery_type"] = deliveryType
                        params["pick_name"] = eName
                        params["pick_tel"] = ePhone
                        params["remark"] = remark
                        submit(params,type)
                    }
                }
            }
        })
    }

    /**
     * Shows a progress indicator and then fills the address views from the first entry whose
     * is_default is 1. If the list is empty, addressId becomes ""; if no entry is the default,
     * addressId keeps its current value.
     */
    private fun agetMyAddress(){
        showLoadingProgress("正在获取")
        mPersonalModel.getMyAddress(object : BaseCallback<MyAddressEntity>{
            override fun onSuccess(bean: MyAddressEntity) {
                cancelLoadingProgress()
                val data = bean.data
                if (data != null && data.isNotEmpty()){
                    for (dataBean in data) {
                        if (dataBean.is_default==1){
                            addressId = "${dataBean.id}"
                            tvName.text = "${dataBean.name}"
                            tvPhone.text = "${dataBean.phone}"
                            tvAddress.text = "${dataBean.sca_name}${dataBean.address}"
                            break
                        }
                    }
                }else {
                    addressId = ""
                }
                // The delivery/pickup listener is installed only in this success branch, so the
                // radio group changes no state until the address request has succeeded.
                deliveryGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
                    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                        if (checkedId == R.id.cbAddress){
                            llAddress.visibility = View.VISIBLE
                            llMention.visibility = View.GONE
                            deliveryType = "2"
                            couponType = "1"
                            // A coupon chosen under the other mode is cleared, so couponId and the
                            // shown discount match the new couponType.
                            if (couponId.isNotEmpty()){
                                couponId = ""
                                tvCoupon.text = ""
                                tvDiscount.text = "¥0.00"
                            }
                            tvRealPrice.text = "¥${Arith.add(totalPrice,deliveryPrice)}"
                        }else {
                            llAddress.visibility = View.GONE
                            llMention.visibility = View.VISIBLE
                            deliveryType = "1"
                            couponType = "2"
                            if (couponId.isNotEmpty()){
                                couponId = ""
                                tvCoupon.text = ""
                                tvDiscount.text = "¥0.00"
                            }
                            // Pickup shows the subtotal alone, with no delivery fee added.
                            tvRealPrice.text = "¥${totalPrice}"
                        }
                    }
                })
                // Selects the delivery option after the listener is attached; when this changes
                // the selection, the listener above switches the screen into delivery mode.
                deliveryGroup.check(R.id.cbAddress)
            }

            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }
        })
    }

    /**
     * 计算购物车价格
     */
    private fun total(products: MutableList<Cart>) {
        // Each line adds price × num through Arith: a price of 12.5 with num 2 adds 25.0. The
        // discount label is also reset to zero.
        totalPrice = 0.0
        for (product in products) {
            totalPrice = Arith.add(totalPrice, Arith.mul(product.price, product.num))
        }
        tvPrice.text = "¥$totalPrice"
        tvDiscount.text = "¥0.00"
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ITYPE){
            if (resultCode == ITYPE){
                data?.let {
                    // Picker data is used only when the address picker returns the result code
                    // ITYPE; a different result code leaves the current address unchanged.
                    val dataBean = it.getSerializableExtra("address") as MyAddressEntity.DataBean
                    addressId = "${dataBean.id}"
                    tvName.text = "${dataBean.name}"
                    tvPhone.text = "${dataBean.phone}"
                    tvAddress.text = "${dataBean.sca_name}${dataBean.address}"
                }
            }
        }

        if (requestCode == IPRICE){
            if (resultCode == IPRICE){
                data?.let {
                    // If the coupon extra is missing or has another type, the cast gives null and
                    // the block is skipped.
                    val dataBean = it.getSerializableExtra("coupon") as? MyCouponEntity.DataBean
                    dataBean?.let {
                        couponId = "${dataBean.id}"
                        tvCoupon.text = "${dataBean.coupon_title}"
                        tvDiscount.text = "¥${dataBean.coupon_price}"
                        // The payable amount is subtotal − coupon + fee, and pickup adds no fee: a
                        // subtotal of 100, a coupon of 10 and a fee of 8 give 98 for delivery or
                        // 90 for pickup.
                        tvRealPrice.text = "¥${Arith.add(Arith.sub(totalPrice,dataBean.coupon_price),if (deliveryType=="1") 0.0 else deliveryPrice)}"
                    }
                }
            }
            // Removes the coupon and restores the payable amount without a discount, but only if
            // the picker returned an Intent.
            if (resultCode == DONOTUSE){
                data?.let {
                    couponId = ""
                    tvCoupon.text = ""
                    tvDiscount.text = "¥0.00"
                    tvRealPrice.text = "¥${Arith.add(totalPrice,if (deliveryType=="1") 0.0 else deliveryPrice)}"
                }
            }
        }
    }

    /**
     * 提交订单
     */
    private fun submit(params: ArrayMap<String, Any>, type:String) {
        mGoCarModel.getConfirmOrder(params, object : BaseCallback<BaseTResult<ArrayMap<String,String>>> {

            override fun onSuccess(bean: BaseTResult<ArrayMap<String, String>>) {
                cancelLoadingProgress()
                // orderId is read from "sup_id" and is the id used for the Alipay and WeChat
                // requests; redId is read from "order_id" and is used only when opening
                // RedPacketActivity.
                orderId = bean.data?.get("sup_id")?:""
                redId = bean.data?.get("order_id")?:""
                EventBus.getDefault().post(EventBean(90005,""))
                EventBus.getDefault().post(EventBean(90006,""))
                // Pay type "1" needs no outside payment step, so the order counts as paid as soon
                // as the submit succeeds; "2" and "3" go on to fetch payment parameters.
                when(type){
                    "1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        paySuccess()
                    }
                    "2" -> {
                        getAliPay(orderId)
                    }
                    "3" -> {
                        getWechat(orderId)
                    }
                }
            }

            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }

        })
    }

    /**
     * 获取支付宝支付参数
     */
    fun getAliPay(orderId:String){
        // The progress shown here is cancelled only by an error in this request or by a result
        // callback from AliPayHelper.
        showLoadingProgress("正在支付")
        mGoCarModel.getAliPay(orderId,object : BaseCallback<CommonEntity>{

            override fun onSuccess(bean: CommonEntity) {
                // The response data is passed as a string to AliPay, which hands it to
                // AliPayHelper.
                AliPay("${bean.data}")
            }

            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }

        })
    }

    /**
     * 获取微信支付参数
     */
    fun getWechat(orderId:String){
        showLoadingProgress("正在支付")
        mGoCarModel.getWechat(orderId,object : BaseCallback<WxPayEntity>{

            override fun onSuccess(bean: WxPayEntity) {
                // The progress indicator stays open after this call and is closed only when the
                // type-33 event arrives in onEvent.
                mWxPayHelper.wxPay(bean)
            }

            override fun onError(msg: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(msg)
            }

        })
    }

    private fun AliPay(orderId:String){
        mAliPayHelper.aliPay(orderId,mContext,object :AliPayHelper.PayListener{
            // Cancel and error both close the screen without opening the post-payment screen.
            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
                finish()
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                paySuccess()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
                finish()
            }

        })
    }

    /**
     * Opens RedPacketActivity with redId when the first product's to_type is 3; in every case,
     * including an empty product list, the activity then finishes.
     */
    fun paySuccess(){
        if (products.isEmpty()){
            finish()
        }else {
            if (products[0].to_type==3){
                startActivity(Intent(mContext,RedPacketActivity::class.java).putExtra("orderId",redId))
                finish()
            }else{
                finish()
            }
        }
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            33 -> {
                // Position "0" is handled as success, "-1" as failure and "-2" as a cancel by the
                // user; any other value is ignored and leaves the screen open.
                when(bean.position){
                    "0" ->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        paySuccess()
                    }
                    "-1" ->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                        finish()
                    }
                    "-2" ->{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in bindEvent, so this activity stops receiving events once
        // it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun initView(): Int {
        return R.layout.activity_confirm_order
    }
}
