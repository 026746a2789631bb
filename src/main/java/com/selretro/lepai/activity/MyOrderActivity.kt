/*
 * Shows an order list filtered by one of five tabs and runs the actions offered on each order row.
 * The launching intent's "type" extra or the chosen tab sets iType, which getOrderList sends to
 * PersonalModel before replacing the adapter's rows with the reply. Cancel, pay and
 * confirm-receipt first go through a shared BtnDialog; cancel and confirm call getOrderStatus,
 * while pay calls getOrderPay, which branches on the row's pay_type into a plain refresh,
 * AliPayHelper or WxPayHelper. WeChat results come back as EventBus events, so the activity
 * registers in bindEvent and unregisters in onDestroy, and each successful action ends by
 * reloading the list.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.MyOrderAdapter
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.OrderListEntity
import com.selretro.lepai.bean.OrderPayEntity
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.actitvty_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyOrderActivity : BaseAppActivity() {

    val mPersonalModel = PersonalModel()
    private lateinit var mMyOrderAdapter: MyOrderAdapter
    /**
     * Created on the first confirmation and reused by each later one.
     */
    private var mBtnDialog: BtnDialog? = null
    /**
     * Status filter sent with each list request: "1" to "4" for tab positions 1 to 4, "all" for
     * position 0 or any other value; initData sets it before the first request.
     */
    private var iType = ""
    // 支付宝支付帮助类
    private val mAliPayHelper by lazy { AliPayHelper() }
    // 微信支付帮助类
    private val mWxPayHelper by lazy { WxPayHelper() }

    override fun initView() = R.layout.actitvty_my_order

    override fun initStatusBar() = statusBarColorForImageView()

    override fun bindEvent(savedInstanceState: Bundle?) {

        // Paired with the unregister in onDestroy; without it onEvent would never receive the
        // WeChat payment result or the refresh event.
        EventBus.getDefault().register(this)

        //返回
        ivReturn.setOnClickListener { finish() }
        mMyOrderAdapter = MyOrderAdapter(mContext)
        mMyOrderAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The id is sent as a String; a row tap and its details button open the same
                // screen the same way.
                startActivity(Intent(mContext, OrderDetailsActivity::class.java).putExtra("id", mMyOrderAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })
        // 点击按钮
        mMyOrderAdapter.setOnItemBtnClickListener(object : MyOrderAdapter.BtnClickListener {
            // 查看详情
            override fun onItemClickDetails(view: View, position: Int) {
                startActivity(Intent(mContext, OrderDetailsActivity::class.java).putExtra("id", mMyOrderAdapter.getItem(position).id.toString()))
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
            // 取消订单
            override fun onItemClickCancel(view: View, position: Int) {
                showDialog("确定取消订单？",position, 1)
            }
            // 立即支付
            override fun onItemClickPay(view: View, position: Int) {
                showDialog("确定立即支付？",position, 2)
            }
            // 申请退货
            override fun onItemClickReturns(view: View, position: Int) {
                // If good_imgs is null or empty, the image extra is only the host prefix.
                val accost = mMyOrderAdapter.getItem(position)
                // id goes in as a String, as OrderReturnsActivity reads it.
                // Only the first image is sent, prefixed with the shop host.
                startActivity(Intent(mContext, OrderReturnsActivity::class.java)
                    .putExtra("id", accost.id.toString())
                    .putExtra("orderno", accost.orderno)
                    .putExtra("orderprice", accost.total_amount.toString())
                    .putExtra("good_imgs", "http://shop.example/" + accost.good_imgs?.firstOrNull().orEmpty())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )

            }
            // 我要评价
            override fun onItemClickEvaluation(view: View, position: Int) {
                val accost = mMyOrderAdapter.getItem(position)
                // Unlike the returns screen, a null orderno is sent as an empty string here, and
                // no price is sent.
                startActivity(Intent(mContext, OrderEvaluationActivity::class.java)
                    .putExtra("id", accost.id.toString())
                    .putExtra("orderno", accost.orderno.orEmpty())
                    .putExtra("good_imgs", "http://shop.example/" + accost.good_imgs?.firstOrNull().orEmpty())
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
            // 确认收货
            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                showDialog("确定收货？",position, 5)

            }

            override fun onWuLiu(order: OrderListEntity.DataBean) {
                // The tracking URL carries the row's id with order_type fixed at 1, and the page
                // opens through BaseWebActivity.start, so no transition animation is set here.
                val mUrl = "http://shop.example/index/Login/kuaidi?order_id=" + order.id + "&order_type=1"

                BaseWebActivity.start("物流信息",mUrl)

            }

        })

        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mMyOrderAdapter
        // With nested scrolling off, the list does not pass scroll events to a scrolling parent.
        dataView.isNestedScrollingEnabled = false
        // A zero change duration makes item-change animations finish at once, so rows refreshed by
        // updateData do not cross-fade.
        dataView.itemAnimator?.changeDuration = 0

        mTabLayouts()
    }


    override fun initData() {
        tvTitle.text = "我的订单"
        // The extra is also the initial tab index, so both mappings must stay in step. Example:
        // type 3 gives "3"; a missing extra reads as 0 and gives "all".
        iType = when(intent.getIntExtra("type", 0)) {
            1 -> "1"
            2 -> "2"
            3 -> "3"
            4 -> "4"
            else -> "all"
        }
        getOrderList()
    }

    private fun mTabLayouts() {
        // Positions 0 to 4 match the iType values "all", "1", "2", "3", "4" set in onTabSelected
        // and initData.
        val mTabLayouts = mutableListOf(" 全部 ", "待付款", "待发货", "待收货", "已收货")
        mTabLayouts.forEach {
            mTabLayout.addTab(mTabLayout.newTab().setText(it))
        }
        // Selected before the listener is attached, so this does not fire a second getOrderList.
        // An out-of-range type such as 7 finds no tab, leaving the first tab selected while iType
        // is "all".
        mTabLayout.getTabAt(intent.getIntExtra("type", 0))?.select()
        mTabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView =null
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                iType = when(p0?.position) {
                    1 -> "1"
                    2 -> "2"
                    3 -> "3"
                    4 -> "4"
                    else -> "all"
                }
                getOrderList()
            }

        })
    }

    /**
     * Each call replaces the whole adapter list with the server result for the current iType; it
     * is the refresh step after tab changes, successful actions and the refresh event.
     */
    private fun getOrderList() {
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderList(iType, object : BaseCallback<OrderListEntity> {
            override fun onSuccess(result: OrderListEntity) {
                cancelLoadingProgress()
                mMyOrderAdapter.updateData(result.data as MutableList<OrderListEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * itype picks what runs on confirm: 1 sends status "9", 2 starts payment, 5 sends status "4";
     * any other value does nothing. The row is read from the adapter when the user confirms, so
     * position must still point at the same order then.
     */
    private fun showDialog(text: String, position: Int,itype: Int) {
        if (mBtnDialog == null) mBtnDialog = BtnDialog(mContext)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                when(itype) {
                    1 -> getOrderStatus(mMyOrderAdapter.getItem(position).id.toString(), "9", "", "", mutableListOf())
                    2 -> getOrderPay(mMyOrderAdapter.getItem(position).id.toString(), mMyOrderAdapter.getItem(position).pay_type)
                    5 -> getOrderStatus(mMyOrderAdapter.getItem(position).id.toString(), "4", "", "", mutableListOf())
                    else -> {}
                }
            }
            override fun onCancel() {}
        })
    }


    /**
     * The list's cancel and confirm actions pass empty strings and an empty list for content,
     * socre and imgs; on success the current tab is reloaded.
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        socre: String,
        imgs: MutableList<String>
    ) {
        showLoadingProgress("")
        mPersonalModel.getOrderStatus(orderId, status, content, socre, imgs, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                getOrderList()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * payType comes from the row, not from the reply. Only type 1 and errors hide the progress
     * here; types 2 and 5 hand alipay_data to AliPay, and 3 and 4 hand wxpay_data to WXPay, where
     * the progress stays until the payment outcome is reported. Example: payType 4 leads to WXPay
     * and then to onEvent.
     */
    fun getOrderPay(orderId: String, payType: Int) {
        showLoadingProgress("正在支付")
        mPersonalModel.getOrderPay(orderId, object : BaseCallback<OrderPayEntity> {
            override fun onSuccess(result: OrderPayEntity) {
                when(payType) {
                    1 -> {
                        cancelLoadingProgress()
                        getOrderList()
                        EasyToast.DEFAULT.show(result.msg)
                    }
                    2 -> AliPay(result.data?.alipay_data!!)
                    3 -> WXPay(result.data?.wxpay_data!!)
                    4 -> WXPay(result.data?.wxpay_data!!)
                    5 -> AliPay(result.data?.alipay_data!!)
                }

            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * The parameter is the alipay_data string from getOrderPay, not an order id. Each outcome
     * hides the progress left showing by getOrderPay, and only success reloads the list.
     */
    fun AliPay(orderId: String) {

        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {
            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                getOrderList()
            }

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }

        })

    }

    fun WXPay(result: OrderPayEntity.DataBean.WxpayDataBean) {
        // A true check() is treated as missing WeChat data: the progress is hidden and no payment
        // starts. Otherwise the progress stays until onEvent gets the result.
        if (result.check()) {
            EasyToast.DEFAULT.show("微信数据缺失")
            cancelLoadingProgress()
        } else {
            mWxPayHelper.wxPay(result)

        }
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // For the WeChat result the code arrives in position as a string: "0" shows success and
        // reloads, "-2" reports cancellation, "-1" reports failure, and other codes are ignored.
        when (bean.eventType) {
            // 微信支付结果
            33 -> {
                when (bean.position) {
                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                    }
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        getOrderList()
                    }
                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                    }
                }
            }
            // 刷新订单列表
            90008 -> getOrderList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register in bindEvent, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

}
