/*
 * Shows the user's profile, balances and per-status order badges, and sends taps on to the
 * account, order, agent and merchant screens. Profile data comes from PersonalModel.getUserInfo,
 * which runs on first load, on pull-to-refresh, whenever the fragment becomes visible, and on an
 * EventBus event of type 90003. Each successful load caches the profile fields in SPUtils, and the
 * agent and merchant-centre handlers later read userType and areaId back from there. Becoming
 * visible also loads order counts into four QBadgeView badges that bindEvent binds to their rows.
 * The merchant path checks application and deposit status and can start a WeChat or Alipay deposit
 * payment; WeChat results come back as EventBus events of type 33.
 */
package com.selretro.lepai.fragment

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.RegularUtils
import android.os.Bundle
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.activity.AboutActivity
import com.selretro.lepai.activity.AfterServiceActivity
import com.selretro.lepai.activity.AgentActivity
import com.selretro.lepai.activity.AgentApplyActivity
import com.selretro.lepai.activity.AgentShopActivity
import com.selretro.lepai.activity.CartActivity
import com.selretro.lepai.activity.CollectActivity
import com.selretro.lepai.activity.ContactActivity
import com.selretro.lepai.activity.KeyCustomersActivity
import com.selretro.lepai.activity.LPMainOrderActivity
import com.selretro.lepai.activity.LPZMainOrderActivity
import com.selretro.lepai.activity.MerchantCenterActivity
import com.selretro.lepai.activity.MerchantsSettledActivity
import com.selretro.lepai.activity.MyAssetsActivity
import com.selretro.lepai.activity.MyDataActivity
import com.selretro.lepai.activity.MyOrderActivity
import com.selretro.lepai.activity.SecretKeyActivity
import com.selretro.lepai.activity.SettingActivity
import com.selretro.lepai.activity.StartBusinessActivity
import com.selretro.lepai.activity.TeamActivity
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.OrderNumEntity
import com.selretro.lepai.bean.PersonalEntity
import com.selretro.lepai.bean.WhetherApplyEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.dialog.BusinessPayTypeDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.live.LiveMainActivity
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.pin.order.PinOrderMainActivity
import com.selretro.lepai.version.ApkVersionManager
import com.selretro.lepai.wxapi.WxPayHelper
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.fragment_personal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.QBadgeView

/**
 * Receives EventBus events from the register call in bindEvent until the unregister call in
 * onDestroy.
 */
class PersonalFragment : CommonFragment() {
    /**
     * Used only by whetherApply, for the merchant application check and for placing the deposit
     * payment orders.
     */
    internal val mHomeModel = HomeModel()
    /**
     * Both payment helpers are lazy, so neither is created until the user picks that payment type
     * in the deposit dialog.
     */
    internal val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }
    internal val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    private val mPersonalModel: PersonalModel = PersonalModel()
    /**
     * There is one badge per order-status row. Each is built lazily from the fragment's context,
     * so it is first touched in bindEvent, where it is bound to its row.
     */
    private val mQBadgeView: QBadgeView by lazy { QBadgeView(context) }
    private val mQBadgeView1: QBadgeView by lazy { QBadgeView(context) }
    private val mQBadgeView2: QBadgeView by lazy { QBadgeView(context) }
    private val mQBadgeView3: QBadgeView by lazy { QBadgeView(context) }
    private val manager: ApkVersionManager by lazy { ApkVersionManager() }

    override fun bindEvent() {
        refreshView.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorThemeLight))
        refreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh reloads only the profile, not the order badges; both
                // getUserInfo callbacks stop the spinner.
                getUserInfo()
            }
        })
        EventBus.getDefault().register(this)
        ivNews.setOnClickListener {
            startActivity(Intent(context!!, ContactActivity::class.java), false)
        }
        btnAgent.setOnClickListener {
            // Asks the server whether the user has applied for agency. The subscription is tied to
            // the fragment lifecycle through bindToLifecycle, and the "apply" entry of the
            // returned map picks the next step.
            Config.Http.dataApi.whetherApplyAgency(Config.Http.baseRequest).compose(bindToLifecycle()).compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<BaseTResult<ArrayMap<String, String>>>() {
                        override fun onSuccess(result: BaseTResult<ArrayMap<String, String>>) {
                            if (result.isSuccess) {
                                // "1" opens an agent screen, and "0" leads to the application
                                // form. Any other value, a missing key or a null map does nothing.
                                when (result.data?.get("apply")) {
                                    "1" -> {
                                        val areaId = SPUtils.loadString("areaId", "")
                                        val userType = SPUtils.loadString("userType", "")
                                        // userType comes from the last successful getUserInfo, so
                                        // it is empty until the first load. Type "4" opens the
                                        // agent shop with the cached areaId and an empty areaName;
                                        // any other type opens AgentActivity.
                                        if (TextUtils.equals("4", userType)) {
                                            startActivity(Intent(context!!, AgentShopActivity::class.java).putExtra("areaName", "").putExtra("areaId", areaId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), false)
                                        } else {
                                            startActivity(Intent(context!!, AgentActivity::class.java), false)
                                        }

                                    }
                                    "0" -> {
                                        // A cached userType of "1" blocks the application with a
                                        // toast; every other value, including empty, opens the
                                        // application form.
                                        when (SPUtils.loadString("userType", "")) {
                                            "1" -> {
                                                toast("您可能已是商家无法成为代理")
                                            }
                                            else -> {
                                                startActivity(Intent(context!!, AgentApplyActivity::class.java), false)
                                            }
                                        }

                                    }
                                }
                            } else {
                                toast(result.msg)
                            }
                        }
                    })

        }
        btnShare.setOnClickListener {
            startActivity(Intent(context!!, LiveMainActivity::class.java), false)
        }
        llMerchantCenter.setOnClickListener {
            // Only cached user types "0" and "1" go on to the merchant status check. Any other
            // value, including the empty default before the profile loads, shows a toast.
            when (SPUtils.loadString("userType", "")) {
                "0" -> {
                   whetherApply()
                }
                "1" -> {
                   whetherApply()
                }
                else -> {
                    toast("您可能已是代理无法进入商家中心")
                }
            }
        }
        tvOrderAll.setOnClickListener {
            // All five order entries open MyOrderActivity and differ only in the "type" extra. For
            // example, tvOrderAll passes 0 and llYiShouHuo passes 4.
            startActivity(Intent(context!!, MyOrderActivity::class.java).putExtra("type", 0), false)
        }
        llDaiFuKuan.setOnClickListener {
            startActivity(Intent(context!!, MyOrderActivity::class.java).putExtra("type", 1), false)
        }
        llDaiFaHuo.setOnClickListener {
            startActivity(Intent(context!!, MyOrderActivity::class.java).putExtra("type", 2), false)
        }
        llDaiShouHuo.setOnClickListener {
            startActivity(Intent(context!!, MyOrderActivity::class.java).putExtra("type", 3), false)
        }
        llYiShouHuo.setOnClickListener {
            startActivity(Intent(context!!, MyOrderActivity::class.java).putExtra("type", 4), false)
        }
        llMyAssets.setOnClickListener {
            startActivity(Intent(context!!, MyAssetsActivity::class.java), false)
        }
        btnCart.setOnClickListener {
            startActivity(Intent(context!!, CartActivity::class.java), false)
        }
        llAfterService.setOnClickListener {
            startActivity(Intent(context!!, AfterServiceActivity::class.java), false)
        }
        llPhone.setOnClickListener {
            // Reads the number cached under "phone"; if it is empty, a toast is shown instead of
            // dialing.
            val userTel = SPUtils.loadString("phone", "")
            if (TextUtils.isEmpty(userTel)) {
                toast("客服电话未设置")
            } else {
                // UIUtils.call gets the host activity cast to FragmentActivity rather than the
                // fragment's context.
                UIUtils.call(_mActivity as FragmentActivity, userTel)
            }
        }
        ivSetting.setOnClickListener {
            startActivity(Intent(context, SettingActivity::class.java), false)
        }
        btnCollect.setOnClickListener {
            startActivity(Intent(context!!, CollectActivity::class.java), false)
        }
        btnGroup.setOnClickListener {
            startActivity(Intent(context!!, PinOrderMainActivity::class.java), false)
        }
        btnKeyCustomer.setOnClickListener {
            startActivity(Intent(context!!, KeyCustomersActivity::class.java), false)
        }
        btnFen.setOnClickListener {
            startActivity(Intent(context!!, StartBusinessActivity::class.java), false)
        }


        btnLP.setOnClickListener {
          startActivity(Intent(context!!, LPMainOrderActivity::class.java), false)
        }
        btnLPZ.setOnClickListener {
            startActivity(Intent(context!!, LPZMainOrderActivity::class.java), false)
        }
        btnTeam.setOnClickListener {
            startActivity(Intent(context!!, TeamActivity::class.java), false)
        }

        // Four badges are set up the same way: red background, 15 offset, and each bound to one
        // status row. getOrderCount fills them with s1 to s4, in the same order as the rows here.
        mQBadgeView.setBadgeBackgroundColor(ContextCompat.getColor(context!!, R.color.color_red1))
                .bindTarget(llDaiFuKuan)
                .setGravityOffset(15f, true)

        mQBadgeView1.setBadgeBackgroundColor(ContextCompat.getColor(context!!, R.color.color_red1))
                .bindTarget(llDaiFaHuo)
                .setGravityOffset(15f, true)

        mQBadgeView2.setBadgeBackgroundColor(ContextCompat.getColor(context!!, R.color.color_red1))
                .bindTarget(llDaiShouHuo)
                .setGravityOffset(15f, true)

        mQBadgeView3.setBadgeBackgroundColor(ContextCompat.getColor(context!!, R.color.color_red1))
                .bindTarget(llYiShouHuo)
                .setGravityOffset(15f, true)
        btnKa.setOnClickListener {
            startActivity(Intent(context, SecretKeyActivity::class.java), false)
        }
        btnAbout.setOnClickListener {
            startActivity(Intent(context!!, AboutActivity::class.java), false)
        }
    }

    override fun initData() {
        // The first load fetches only the profile; order counts wait until setUserVisibleHint
        // reports the fragment as visible.
        getUserInfo()
    }

    override fun contentViewId(): Int = R.layout.fragment_personal
    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Shows a loading indicator and asks HomeModel for the merchant application state. It then
     * either opens the application form, opens the merchant centre, or offers a deposit payment,
     * and falls back to showing the server message.
     */
    private fun whetherApply() {
        showLoading("正在查询")
        mHomeModel.whetherApply(object : BaseCallback<WhetherApplyEntity> {
            override fun onSuccess(result: WhetherApplyEntity) {
                hideLoading()
                // The four branches are: apply "0" opens the application form; apply "1" with
                // is_pay "1" opens the merchant centre; apply "1" with is_pay "0" offers the
                // deposit payment; anything else toasts result.msg. Both screens receive the
                // deposit amount as a string extra.
                if (TextUtils.equals(result.data?.getApply(), "0")) {
                    toast("请先提交申请")
                    startActivity(Intent(context!!, MerchantsSettledActivity::class.java).putExtra("cash_deposit", result.data?.getCash_deposit().toString()), false)
                } else if (TextUtils.equals(result.data?.getApply(), "1") && TextUtils.equals(result.data?.is_pay(), "1")) {
                    startActivity(Intent(context!!, MerchantCenterActivity::class.java).putExtra("cash_deposit", result.data?.getCash_deposit().toString()), false)
                } else if (TextUtils.equals(result.data?.getApply(), "1") && TextUtils.equals(result.data?.is_pay(), "0")) {
                    // The dialog title is built from the deposit amount, so a deposit of 500 gives
                    // "支付押金500元". The dialog reports the choice as a type string.
                    val dialog = BusinessPayTypeDialog(context!!)
                    dialog.showView("支付押金" + result.data?.getCash_deposit() + "元", object : BusinessPayTypeDialog.DialogEvent {
                        override fun onPayType(type: String) {
                            // Type "1" places a WeChat deposit order and "2" places an Alipay one.
                            // Any other type does nothing.
                            when (type) {
                                "1" -> {
                                    showLoading("正在支付")
                                    // The applicant record id identifies the deposit order; if it
                                    // is missing, an empty string is sent.
                                    mHomeModel.getWXpledgeOrderPlace(result.data?.getId() ?: "", object : BaseCallback<WxPayEntity> {
                                        override fun onSuccess(result: WxPayEntity) {
                                            hideLoading()
                                            // The loading indicator is hidden before the WeChat
                                            // payment starts. The outcome does not come back here
                                            // but through an EventBus event of type 33, handled in
                                            // onEvent.
                                            mWxPayHelper.wxPay(result)
                                        }

                                        override fun onError(message: String) {
                                            hideLoading()
                                            toast(message)
                                        }

                                    })
                                }
                                "2" -> {
                                    showLoading("正在支付")
                                    // This inner result shadows the outer WhetherApplyEntity, so
                                    // result.data below is the order string from CommonEntity, not
                                    // the applicant data.
                                    mHomeModel.getAliPledgeOrderPlace(result.data?.getId() ?: "", object : BaseCallback<CommonEntity> {
                                        override fun onSuccess(result: CommonEntity) {
                                            hideLoading()
                                            // Alipay reports its outcome through PayListener
                                            // callbacks directly, not through EventBus, and each
                                            // callback shows its own toast.
                                            mAliPayHelper.aliPay("${result.data}", _mActivity, object : AliPayHelper.PayListener {
                                                override fun onCancel() {
                                                    hideLoading()
                                                    toast("用户已取消支付")
                                                }

                                                override fun onSuccess() {
                                                    hideLoading()
                                                    toast("支付成功")
                                                }

                                                override fun onError() {
                                                    hideLoading()
                                                    toast("支付失败")
                                                }
                                            })
                                        }

                                        override fun onError(message: String) {
                                            hideLoading()
                                            toast(message)
                                        }
                                    })
                                }
                            }
                        }
                    })
                } else {
                    toast(result.msg)
                }
            }

            override fun onError(message: String) {
                hideLoading()
                toast(message)
            }

        })
    }

    /**
     * Reacts to only two event types; every other eventType is ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            // refresh the user info
            90003 -> {
                getUserInfo()
            }
            // WeChat pay result, position holds the result code
            33 -> when (bean.position) {
                "0" -> {
                    hideLoading()
                    toast("支付成功")
                }
                "-1" -> {
                    hideLoading()
                    toast("支付失败")
                }
                "-2" -> {
                    hideLoading()
                    toast("用户取消支付")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister pairs with the register call in bindEvent, and ends event delivery to
        // this fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every time the fragment becomes visible, it reloads both the profile and the order counts;
     * becoming hidden triggers nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getUserInfo()
            getOrderCount()
        }
    }

    /**
     * Loads the profile, caches it in SPUtils for the click handlers and fills the header views.
     * On error it stops the refresh spinner and toasts the message.
     */
    private fun getUserInfo() {
        mPersonalModel.getUserInfo(object : BaseCallback<PersonalEntity> {
            override fun onSuccess(result: PersonalEntity) {
                refreshView.isRefreshing = false
                // Fields written through a string template store the text "null" when missing, so
                // a null bank is cached as "null". Only expenditure, userType and areaId fall back
                // to defaults ("0.0", "", "").
                SPUtils.putString("bank", "${result.data?.bank}")
                SPUtils.putString("expenditure", result.data?.expenditure ?: "0.0")
                SPUtils.putString("userType", result.data?.user_type ?: "")
                SPUtils.putString("areaId", result.data?.area_id ?: "")
                SPUtils.putString("bankId", "${result.data?.bank_id}")
                SPUtils.putString("bankTel", "${result.data?.bank_tel}")
                SPUtils.putString("bankName", "${result.data?.bank_name}")
                SPUtils.putString("money", "${result.data?.money}")
                SPUtils.putString("nickName", "${result.data?.nickname}")
                SPUtils.putString("userTel", "${result.data?.tel}")
                SPUtils.putString("gold", "${result.data?.gold}")
                SPUtils.putString("headimgurl", "${result.data?.headimgurl}")

                // The avatar is loaded with a circle crop and no animation; if loading fails,
                // my_head_img is shown instead.
                Glide.with(context!! as Activity)
                        .load(result.data?.headimgurl)
                        .apply(RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate())
                        .into(ivAvatar)
                // An empty or null nickname falls back to the phone number passed through
                // RegularUtils.replaceMobile, and an empty string is used if tel is also null.
                val nickname = if (TextUtils.isEmpty(result.data?.nickname)) {
                    RegularUtils.replaceMobile(result.data?.tel ?: "")
                } else {
                    result.data?.nickname ?: ""
                }
                tvPhone.text = nickname
                tvInviteCode.text = "邀请码：${result.data?.invite_code}"
                // tvGold shows the money field and tvIntegral shows the gold field; a missing
                // value is shown as "0".
                tvGold.text = result.data?.money ?: "0"
                tvIntegral.text = result.data?.gold ?: "0"

                tvYouHui.text = result.data?.balance ?: "0"

                // The listener is replaced after each successful load, so it always passes the
                // latest profile. Until the first success, tapping llMyData does nothing from this
                // class.
                llMyData.setOnClickListener {
                    startActivity(Intent(context!!, MyDataActivity::class.java)
                            .putExtra("nickname", "${result.data?.nickname}")
                            .putExtra("headimgurl", "${result.data?.headimgurl}")
                            .putExtra("birthday", "${result.data?.birthday}")
                            .putExtra("sex", "${result.data?.sex}")
                            .putExtra("true_name", "${result.data?.true_name}")
                            , false)

                }

            }

            override fun onError(message: String) {
                refreshView.isRefreshing = false
                toast(message)
            }
        })
    }

    /**
     * Fills the four status badges with s1 to s4, using 0 for any missing count. On error nothing
     * changes, so the badges keep their previous numbers.
     */
    private fun getOrderCount() {
        mPersonalModel.getOrderCount(object : BaseCallback<OrderNumEntity> {
            override fun onSuccess(result: OrderNumEntity) {
                mQBadgeView.setBadgeNumber(result.data?.s1 ?: 0)
                mQBadgeView1.setBadgeNumber(result.data?.s2 ?: 0)
                mQBadgeView2.setBadgeNumber(result.data?.s3 ?: 0)
                mQBadgeView3.setBadgeNumber(result.data?.s4 ?: 0)
            }

            override fun onError(message: String) {

            }

        })

    }


}
