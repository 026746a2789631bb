/*
 * Shows one order's details and lets the user act on it according to its status. initData reads
 * the order id from the launching Intent, and getOrderInfo loads the order through PersonalModel,
 * fills the status, delivery, goods and payment views, and wires the two action buttons for that
 * status. The pay, cancel and confirm-receipt buttons go through showTextDialog, whose
 * confirmation calls getOrderPay or getOrderStatus; the refund and review buttons open other
 * screens directly. Alipay results come back through AliPayHelper's listener and WeChat results
 * through an EventBus event of type 33, and each successful path posts an EventBean of type 90008
 * and closes the screen.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.OrderDetailsAdapter
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.OrderInfoEntity
import com.selretro.lepai.bean.OrderPayEntity
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.activity_order_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderDetailsActivity : BaseAppActivity() {

    /**
     * Assigned in bindEvent; getOrderInfo's success callback calls updateData on it, so it must be
     * assigned before a load result arrives, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOrderDetailsAdapter: OrderDetailsAdapter
    private val mPersonalModel: PersonalModel = PersonalModel()
    /**
     * Lazy, so the helper is built only when the first Alipay payment starts; the WeChat helper
     * below works the same way.
     */
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }
    /**
     * Built on the first showTextDialog call and then reused for every later confirmation on this
     * screen.
     */
    private var mBtnDialog: BtnDialog? = null

    override fun initView(): Int {
        return R.layout.activity_order_details
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registration lets onEvent receive WeChat payment results; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)

        ivReturn.setOnClickListener {
            finish()
        }

        mOrderDetailsAdapter =
            OrderDetailsAdapter(mContext, ArrayList(), R.layout.adapter_order_details)
        mOrderDetailsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Rows hold the goods entries that getOrderInfo passes to updateData, so the cast
                // matches what the adapter was filled with.
                val item =
                    mOrderDetailsAdapter.getItem(position) as OrderInfoEntity.DataBean.GoodsListBean
                // to_type picks the detail screen: 1 or 2 opens ProductDetailsActivity and 3 opens
                // LHProductDetailsActivity. Any other value makes the tap do nothing. A null
                // goods_id is sent as an empty string.
                if (item.to_type == 1 || item.to_type == 2) {
                    val intent = Intent(mContext, ProductDetailsActivity::class.java)
                        .putExtra("goodId", item.goods_id ?: "")
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                } else if (item.to_type == 3) {
                    val intent = Intent(mContext, LHProductDetailsActivity::class.java)
                        .putExtra("goodId", item.goods_id ?: "")
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                }
            }
        })
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mOrderDetailsAdapter
        dataView.isNestedScrollingEnabled = false
        // A zero change duration drops the change animation, so rows refreshed by updateData
        // redraw without a fade.
        dataView.itemAnimator?.changeDuration = 0L

    }

    override fun initData() {
        val id = intent.getStringExtra("id")
        // The screen must be started with a String extra named "id"; without it the !! throws a
        // NullPointerException before any request is sent.
        getOrderInfo(id!!)
    }

    private fun getOrderInfo(orderId: String) {

        // Both callbacks below dismiss this progress indicator, so it never stays up after the
        // request ends.
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderInfo(orderId, object : BaseCallback<OrderInfoEntity> {
            override fun onSuccess(result: OrderInfoEntity) {
                cancelLoadingProgress()
                // Only red-packet orders (order_type 3) show the packet counts. A missing count
                // shows as 0, so a null total_packet_num displays as "红包总量：0".
                if (result.data != null && result.data?.order_type == 3) {
                    redView.visibility = View.VISIBLE
                    total_packet_num.text = "红包总量：${result.data?.total_packet_num ?: 0}"
                    packet_num.text = "未领取：${result.data?.packet_num ?: 0}"
                } else {
                    redView.visibility = View.GONE
                }

                // statusX is a string code: "1" pending payment, "2" awaiting shipment, "3"
                // awaiting receipt, "4" awaiting review, "5" completed, "9" closed. Each branch
                // sets the visibility of both buttons so that leftover state does not carry over.
                when (result.data?.statusX) {
                    "1" -> {
                        //待付款
                        tvStatus.text = "待付款"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.VISIBLE
                        tvBtn1.text = "立即支付"
                        tvBtn2.text = "取消订单"
                        // Each load sets the listeners again, and each lambda captures this load's
                        // order id and pay_type. Pay passes itype 2 to showTextDialog and cancel
                        // passes itype 1.
                        tvBtn1.setOnClickListener {
                            showTextDialog(
                                "确定立即支付？",
                                result.data?.id.toString(),
                                result.data?.pay_type.toString(),
                                2
                            )
                        }
                        tvBtn2.setOnClickListener {
                            showTextDialog(
                                "确定取消订单？",
                                result.data?.id.toString(),
                                result.data?.pay_type.toString(),
                                1
                            )
                        }
                    }
                    "2" -> {
                        //待发货
                        tvStatus.text = "待发货"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.GONE
                        tvBtn1.text = "申请退款"
                        tvBtn1.setOnClickListener {
                            // The refund screen receives the order id, order number, total amount,
                            // and the first goods entry's image path joined to a fixed host
                            // prefix.
                            val intent =
                                Intent(mContext, OrderReturnsActivity::class.java).putExtra(
                                    "id",
                                    result.data?.id.toString()
                                ).putExtra(
                                    "orderno",
                                    result.data?.orderno.toString()
                                ).putExtra("orderprice", result.data?.total_amount.toString())
                                    .putExtra(
                                        "good_imgs",
                                        "http://shop.example/" + result.data?.goods_list?.get(0)?.img
                                    )
                            startActivity(intent)
                            mContext.overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                            )
                        }
                    }
                    "3" -> {
                        //待收货
                        tvStatus.text = "待收货"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.GONE
                        tvBtn1.text = "确认收货"
                        // itype 5 makes the confirmation call getOrderStatus with status "4",
                        // which is the code the "4" branch shows as awaiting review.
                        tvBtn1.setOnClickListener {
                            showTextDialog(
                                "确定收货？",
                                result.data?.id.toString(),
                                result.data?.pay_type.toString(),
                                5
                            )
                        }
                    }
                    "4" -> {
                        //待评价
                        tvStatus.text = "待评价"
                        tvBtn1.visibility = View.VISIBLE
                        tvBtn2.visibility = View.GONE
                        tvBtn1.text = "去评价"
                        tvBtn2.text = "申请退款"
                        // The review screen receives the order id, the order number and the first
                        // goods image, but not the price.
                        tvBtn1.setOnClickListener {

                            val intent =
                                Intent(mContext, OrderEvaluationActivity::class.java).putExtra(
                                    "id",
                                    result.data?.id.toString()
                                ).putExtra(
                                    "orderno",
                                    result.data?.orderno.toString()
                                ).putExtra(
                                    "good_imgs",
                                    "http://shop.example/" + result.data?.goods_list?.get(0)?.img
                                )
                            startActivity(intent)
                            mContext.overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                            )
                        }
                        tvBtn2.setOnClickListener {
                            val intent =
                                Intent(mContext, OrderReturnsActivity::class.java).putExtra(
                                    "id",
                                    result.data?.id.toString()
                                ).putExtra(
                                    "orderno",
                                    result.data?.orderno.toString()
                                ).putExtra("orderprice", result.data?.total_amount.toString())
                                    .putExtra(
                                        "good_imgs",
                                        "http://shop.example/" + result.data?.goods_list?.get(0)?.img
                                    )
                            startActivity(intent)
                            mContext.overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                            )
                        }
                    }
                    "5" -> {
                        //订单完成
                        tvStatus.text = "订单完成"
                        tvBtn1.visibility = View.GONE
                        tvBtn2.visibility = View.GONE
                    }
                    "9" -> {
                        //订单关闭
                        tvStatus.text = "订单关闭"
                        tvBtn1.visibility = View.GONE
                        tvBtn2.visibility = View.GONE
                    }
                    else -> {
                        // Any code not listed above, including a null statusX, shows an
                        // unknown-status label and hides both actions.
                        tvStatus.text = "未知状态"
                        tvBtn1.visibility = View.GONE
                        tvBtn2.visibility = View.GONE
                    }
                }

                // 1 shows the pickup contact and 2 shows the shipping address. Any other value
                // sets neither section, so both keep their layout visibility.
                when (result.data?.delivery_type) {
                    1 -> {
                        //自提
                        llAddress.visibility = View.GONE
                        llMention.visibility = View.VISIBLE
                        tvDelivery.text = "自提"
                        // On a null extract, toString yields the text "null" instead of an empty
                        // field; the same holds for the other toString calls below.
                        etName.text = result.data?.extract?.pick_name.toString()
                        etPhone.text = result.data?.extract?.pick_tel.toString()

                    }
                    2 -> {
                        //快递
                        llAddress.visibility = View.VISIBLE
                        llMention.visibility = View.GONE
                        tvDelivery.text = "快递"
                        tvName.text = result.data?.address?.name.toString()
                        tvPhone.text = result.data?.address?.phone.toString()
                        // The region name and street address are joined with no separator.
                        tvAddress.text =
                            result.data?.address?.sca_name.toString() + result.data?.address?.address.toString()


                    }
                }
                // The adapter's rows are replaced with this order's goods, which the item click
                // handler above casts back to GoodsListBean.
                mOrderDetailsAdapter.updateData(result.data?.goods_list as MutableList<OrderInfoEntity.DataBean.GoodsListBean>)
                // For example, a three-item goods_list shows "共3件商品".
                tvNum.text = "共${result.data?.goods_list?.size}件商品"
                tvOrderNum.text = result.data?.orderno.toString()
                tvPrice.text = result.data?.total_amount.toString()
                tvTime.text = result.data?.add_time.toString()
                // "1" is balance, "2" Alipay and "3" WeChat. Other codes leave the field empty.
                tvPayType.text = when (result.data?.pay_type) {
                    "1" -> "余额支付"
                    "2" -> "支付宝支付"
                    "3" -> "微信支付"
                    else -> ""
                }
                tvRemark.text = result.data?.remark.toString()
            }

            // On failure the previous view contents stay as they were and only the message is
            // shown.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * text is the confirmation prompt, and itype picks the action that runs on confirm. The reused
     * dialog gets a new DialogEvent on each call, so it always acts on the latest id, payType and
     * itype.
     */
    fun showTextDialog(text: String, id: String, payType: String, itype: Int) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // 1 cancels by setting status "9" (closed), 2 starts payment, and 5 confirms
                // receipt by setting status "4". Any other itype does nothing.
                when (itype) {
                    1 -> getOrderStatus(id, "9", "", "", ArrayList())
                    2 -> getOrderPay(id, payType)
                    5 -> getOrderStatus(id, "4", "", "", ArrayList())
                }
            }

            // Declining leaves the order and the screen unchanged.
            override fun onCancel() {

            }
        })
    }

    /**
     * Sends a status change for the order. This screen always passes an empty content, score and
     * image list. It has no review data to send.
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        socre: String,
        imgs: List<String>
    ) {
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(
            orderId,
            status,
            content,
            socre,
            imgs,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // The same type-90008 event is posted after every successful action or payment
                    // on this screen, just before finish.
                    EventBus.getDefault().post(EventBean(90008, ""))
                    finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * The progress indicator shown here is dismissed in different places: below for balance
     * payment or a request error, in AliPay's listener for Alipay, and in onEvent for WeChat.
     */
    fun getOrderPay(orderId: String, payType: String) {
        showLoadingProgress("正在支付")
        mPersonalModel.getOrderPay(orderId, object : BaseCallback<OrderPayEntity> {
            override fun onSuccess(result: OrderPayEntity) {
                // payType is the order's pay_type string captured when the pay button was wired.
                // Balance payment needs no third-party step, so success closes the screen at once.
                if (payType == "1") {
                    //余额支付
                    cancelLoadingProgress()
                    EventBus.getDefault().post(EventBean(90008, ""))
                    finish()
                } else if (payType == "2") {
                    //支付宝支付
                    AliPay(result.data?.alipay_data!!)
                } else if (payType == "3") {
                    //微信支付
                    WXPay(result.data?.wxpay_data!!)
                } else if (payType == "4") {
                    // Code "4" follows the same WeChat path as "3", and "5" below follows the same
                    // Alipay path as "2".
                    WXPay(result.data?.wxpay_data!!)
                } else if (payType == "5") {
                    AliPay(result.data?.alipay_data!!)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

    /**
     * The parameter receives the alipay_data string from the pay response, not the order id. Every
     * listener outcome dismisses the progress indicator, and only success posts the event and
     * closes the screen.
     */
    fun AliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                EventBus.getDefault().post(EventBean(90008, ""))
                finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

        })
    }

    /**
     * Only launches the WeChat payment. The outcome arrives later as an EventBus event handled in
     * onEvent, so the progress indicator stays up until then.
     */
    fun WXPay(result: OrderPayEntity.DataBean.WxpayDataBean) {
        mWxPayHelper.wxPay(result)
    }

    /**
     * Reacts only to events of type 33, reading position as a WeChat result code: "0" is success,
     * "-1" is failure and "-2" is a user cancel. Any other position is ignored and the progress
     * indicator stays up.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 33) {
            when (bean.position) {
                "-1" -> {
                    //支付失败
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                }
                "0" -> {
                    //支付成功
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    EventBus.getDefault().post(EventBean(90008, ""))
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the bus from delivering events to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
