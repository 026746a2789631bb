/*
 * Shows the user's points orders in five status tabs, with a profile header and a sign-in button.
 * Selecting a tab stores its status code in iType and loads that list into the RecyclerView
 * adapter. Each item button opens a confirmation dialog that runs cancel, pay or confirm receipt,
 * and each success reloads the list for the current iType. Payment uses the item's pay_type to
 * choose Alipay, whose listener ends the flow, or WeChat, whose result arrives later as an
 * EventBus event of type 33. The activity registers with EventBus in bindEvent and unregisters in
 * onDestroy, and it reloads the profile on every onResume and after a successful sign-in.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.tools.other.RegularUtils
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.adapter.RecordingAdapter
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.PersonalEntity
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.bean.RecordingEntity
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.wxapi.WxPayHelper

import kotlinx.android.synthetic.main.activity_recording.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RecordingActivity : CommonActivity() {

    private lateinit var mRecordingAdapter: RecordingAdapter
    private val mPersonalModel = PersonalModel()
    /**
     * Status code of the selected tab: "all" or "1" to "4". It starts empty, and every reload
     * after an order action sends the current value again.
     */
    var iType = ""

    //操作确认弹窗
    private val mBtnDialog: BtnDialog by lazy {
        BtnDialog(context)
    }
    val mAliPayHelper: AliPayHelper by lazy {
        AliPayHelper()
    }
    val mWxPayHelper: WxPayHelper by lazy {
        WxPayHelper()
    }

    override fun contentViewId() = R.layout.activity_recording

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

    override fun bindEvent() {
        // Registration is needed so that onEvent receives payment results. It is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)

        ivReturn.setOnClickListener {
            finish()
        }
        // The adapter must exist before mTabLayouts runs, because selecting the first tab calls
        // getIntegralOrderList, which writes to mRecordingAdapter.
        mRecordingAdapter = RecordingAdapter(context)
        mRecordingAdapter.setOnItemBtnClickListener(object : RecordingAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                //详情
                startActivity(
                    Intent(
                        context,
                        RecordingDetailsActivity::class.java
                    ).putExtra(
                        "id",
                        mRecordingAdapter.getItem(position).id.toString()
                    ),
                    false
                )
            }

            override fun onItemClickCancel(view: View, position: Int) {
                //取消
                showDialog("确定取消订单？", position, 1)
            }

            override fun onItemClickPay(view: View, position: Int) {
                //立即支付
                showDialog("确定立即支付？", position, 2)
            }

            override fun onItemClickConfirmReceipt(view: View, position: Int) {
                //确认收货
                showDialog("确定收货？", position, 3)
            }
        })
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mRecordingAdapter
        dataView.isNestedScrollingEnabled = false
        // Changed rows redraw with a zero-length change animation.
        dataView.itemAnimator?.changeDuration = 0
        mTabLayouts()

        //签到
        btnSign.setOnClickListener {
            // The server message is shown whether or not sign-in succeeds. The profile, including
            // the points total, reloads only when isSuccess is true.
            Config.Http.dataApi.signIn(Config.Http.baseRequest)
                .compose(bindToLifecycle<BaseResult>())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        toast(data.msg)
                        if (data.isSuccess) {
                            getUser_2()
                        }
                    }
                })

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume keeps the points and name current after returning from other
        // screens.
        getUser_2()
    }

    //获取用户信息
    fun getUser_2() {
        mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
            override fun onSuccess(result: PersonalEntity) {
                // Shows "0.0" when data or gold is null.
                tvIntegral.text = result.data?.gold ?: "0.0"
                ILFactory.getLoader().loadCircle(
                    result.data?.headimgurl ?: "",
                    ivAvatar,
                    Config.headOp
                )
                // When the nickname is null or empty, the phone number passed through
                // RegularUtils.replaceMobile is shown instead, using an empty string if tel is
                // null.
                val nickname = if (TextUtils.isEmpty(result.data?.nickname))
                    RegularUtils.replaceMobile(result.data?.tel ?: "") else
                    result.data?.nickname ?: ""
                tvName.text = nickname
            }

            override fun onError(message: String) {
                //失败回调
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    private fun showDialog(text: String, position: Int, itype: Int) {
        mBtnDialog.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // The item is looked up when the user confirms, not when the dialog opens. A null
                // id or pay_type is sent as an empty string.
                val rx = mRecordingAdapter.getItem(position)
                when (itype) {
                    1 -> {
                        getCanceOrder(rx.id ?: "")
                    }
                    2 -> {
                        getIntegralPay(rx.id ?: "", rx.pay_type ?: "")
                    }
                    3 -> {
                        getConfirmReceipt(rx.id ?: "")
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }

    private fun mTabLayouts() {
        // The order of this list sets the tab positions that onTabSelected maps to codes. For
        // example, position 2 ("待发货") sends "2".
        var lis = ArrayList<String>()
        lis.add(" 全部 ")
        lis.add("待付款")
        lis.add("待发货")
        lis.add("待收货")
        lis.add("已收货")
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Drops any custom view from the tab that loses selection.
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        iType = "all"
                        getIntegralOrderList(iType)
                    }
                    1 -> {
                        iType = "1"
                        getIntegralOrderList(iType)
                    }
                    2 -> {
                        iType = "2"
                        getIntegralOrderList(iType)
                    }
                    3 -> {
                        iType = "3"
                        getIntegralOrderList(iType)
                    }
                    4 -> {
                        iType = "4"
                        getIntegralOrderList(iType)
                    }
                }
            }
        })
        // Adding the first tab to an empty TabLayout selects it, so onTabSelected sets iType to
        // "all" and loads the list before the later tabs are added.
        for ((i) in lis.withIndex()) {
            mTabLayout.addTab(mTabLayout.newTab().setText(lis[i]))
        }
        // Tab 0 is already selected here, so this counts as a reselect, which onTabReselected
        // ignores, and no second request is sent.
        mTabLayout?.getTabAt(0)?.select()
    }

    fun getIntegralOrderList(type: String) {
        // The loading indicator is hidden in both callbacks. On success, the adapter's contents
        // are replaced by the server list for this status.
        showLoading("正在获取")
        mPersonalModel.getIntegralOrderList(type, object : BaseCallback<RecordingEntity> {
            override fun onSuccess(result: RecordingEntity) {
                hideLoading()
                mRecordingAdapter.updateData(result.data as MutableList<RecordingEntity.DataBean>)
            }

            override fun onError(message: String) {
                hideLoading()
                //失败回调
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getCanceOrder(integralId: String) {
        showLoading("正在取消")
        mPersonalModel.getCanceOrder(integralId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                hideLoading()
                // Reloading the current tab makes the cancelled order's new status or removal
                // visible.
                getIntegralOrderList(iType)
            }

            override fun onError(message: String) {
                hideLoading()
                //失败回调
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getConfirmReceipt(integralId: String) {
        showLoading("正在确认")
        mPersonalModel.getConfirmReceipt(integralId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                hideLoading()
                // Reloading the current tab moves the confirmed order out of the "待收货" view.
                getIntegralOrderList(iType)
            }

            override fun onError(message: String) {
                hideLoading()
                //失败回调
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The pay method comes from the list item, while the pay response carries only the data handed
     * to the SDK. The loading indicator stays up until an SDK result arrives.
     */
    private fun getIntegralPay(orderId: String, payType: String) {
        showLoading("正在支付")
        mPersonalModel.getIntegralPay(orderId, object : BaseCallback<RechargePayEntity> {
            override fun onSuccess(result: RechargePayEntity) {
                when (payType) {
                    "10" -> {
                        //支付宝
                        mAliPayHelper.aliPay(
                            result.data?.pay_str!!,
                            context,
                            object : AliPayHelper.PayListener {
                                override fun onSuccess() {
                                    hideLoading()
                                    EasyToast.DEFAULT.show("支付成功")
                                    getIntegralOrderList(iType)
                                }

                                override fun onCancel() {
                                    hideLoading()
                                    EasyToast.DEFAULT.show("用户已取消支付")
                                }

                                override fun onError() {
                                    hideLoading()
                                    EasyToast.DEFAULT.show("支付失败")
                                }
                            })
                    }
                    "20" -> {
                        //微信
                        mWxPayHelper.wxPay(result.data!!)
                    }
                }
            }

            override fun onError(message: String) {
                hideLoading()
                //失败回调
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Handles payment result events of type 33 by position: "0" is success and reloads the current
     * tab, "-1" is failure and "-2" is cancellation. Other types or positions leave the loading
     * indicator unchanged.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 33) {
            when (bean.position) {
                "0" -> {
                    hideLoading()
                    EasyToast.DEFAULT.show("支付成功")
                    getIntegralOrderList(iType)
                }
                "-1" -> {
                    hideLoading()
                    EasyToast.DEFAULT.show("支付失败")
                }
                "-2" -> {
                    hideLoading()
                    EasyToast.DEFAULT.show("用户取消支付")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
