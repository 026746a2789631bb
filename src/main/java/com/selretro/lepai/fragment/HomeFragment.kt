package com.selretro.lepai.fragment

import android.Manifest
import android.content.Intent
import android.majiaqi.lib.XConf
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.jpush.im.android.api.JMessageClient

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.blankj.rxbus.RxBus
import com.selretro.lepai.R
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.activity.ContactActivity
import com.selretro.lepai.activity.CustomAmapRouteActivity
import com.selretro.lepai.activity.IntegralMallActivity
import com.selretro.lepai.activity.LHMainProductActivity
import com.selretro.lepai.activity.LHProductDetailsActivity
import com.selretro.lepai.activity.LPProductActivity
import com.selretro.lepai.activity.LPProductDetailsActivity
import com.selretro.lepai.activity.LPZProductActivity
import com.selretro.lepai.activity.MainNearByShopActivity
import com.selretro.lepai.activity.MerchantsSettledActivity
import com.selretro.lepai.activity.ScanActivity
import com.selretro.lepai.activity.SearchActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.adapter.HomeLPProductAdapter
import com.selretro.lepai.adapter.HomeShopAdapter
import com.selretro.lepai.adapter.LHProductAdapter
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.GlideImageLoader
import com.selretro.lepai.bean.BannerEntity
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.bean.WhetherApplyEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.dialog.BusinessPayTypeDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.pin.PinHomeActivity
import com.selretro.lepai.tools.EasyLog
import com.selretro.lepai.tools.refreshStyle
import com.selretro.lepai.wxapi.WxPayHelper
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.pigrun.send.util.UIUtils
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : CommonFragment() {

    override fun rxBusEnable(): Boolean {
        return true
    }

    private var mHomeLPProductAdapter: HomeLPProductAdapter? = null
    private var mHomeLPZProductAdapter: LHProductAdapter? = null
    private var mHomeShopAdapter: HomeShopAdapter? = null

    private val mHomeModel: HomeModel = HomeModel()

    private val mWxPayHelper by lazy { WxPayHelper() }

    private val mAliPayHelper by lazy { AliPayHelper() }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen and again on each refresh, so the badge follows
        // messages read elsewhere.
        queryHasMsg()
    }

    override fun contentViewId(): Int {
        return R.layout.fragment_home
    }

    override fun bindEvent() {

        // EventBus rejects a second registration of the same subscriber, so this guard keeps a
        // repeated bindEvent from failing. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        ivNews.setOnClickListener {
            startActivity(Intent(context, ContactActivity::class.java), false)
        }

        //点击搜索框
        searchKey.setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java).putExtra("type", "2"), false)
        }

        //扫码付款
        tvSecond.setOnClickListener {
            // The scanner opens only once the camera permission is granted. Otherwise the user is
            // asked to grant it and retry.
            rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe {
                    if (it) {
                        startActivity(
                            Intent(context, ScanActivity::class.java).putExtra("type", "payment"),
                            false
                        )
                    } else {
                        toast("请允许权限后重试")
                    }
                }
        }

        //团油路径获取
        tvPayQRcode.setOnClickListener {
            // The stored account is sent as the phone number. When none is saved, an empty string
            // is sent.
            val account = SPUtils.loadString("account", "")
            showLoading("")
            Config.Http.dataApi.groupByOil(Config.Http.baseRequest.apply {
                put("phone", account)
            })
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<String>>() {
                    override fun onSuccess(data: BaseTResult<String>) {
                        hideLoading()
                        if (data.isSuccess) {
                            // A successful response with a null or empty path is treated as "not
                            // found" rather than opening a blank page.
                            if (data.data.isNullOrEmpty()) {
                                toast("未找到团油路径")
                            } else {
                                BaseWebActivity.start("团油", data.data ?: "")
                            }
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun onFail(error: NetError) {
                        super.onFail(error)
                        hideLoading()
                    }

                })
        }
        //金币兑换
        tvGoldExchange.setOnClickListener {
            startActivity(
                Intent(context, IntegralMallActivity::class.java),
                false
            )
        }

        tvCouponCenter.setOnClickListener {
            startActivity(Intent(context, MainNearByShopActivity::class.java).apply {
                putExtra("type","2")
            })
        }

        tvGroupZone.setOnClickListener {
            startActivity(
                Intent(context, PinHomeActivity::class.java),
                false
            )
        }

        tvNearbyStores.setOnClickListener {
            startActivity(
                Intent(context, MainNearByShopActivity::class.java),
                false
            )
        }

        tvMerchantsSettled.setOnClickListener {
            // User types "0" and "1" both go to the merchant check. Every other type, including an
            // empty value when none is stored, only gets the toast.
            when (SPUtils.loadString("userType", "")) {
                "0" -> {
                    whetherApply()
                }
                "1" -> {
                    whetherApply()
                }
                else -> {
                    toast("您可能已是代理无法成为商家")
                }
            }
        }

        mHomeLPProductAdapter = HomeLPProductAdapter().apply {
            lpDataView.adapter = this
        }?.apply {
            setOnItemClickListener { adapter, view, position ->
                startActivity(
                    Intent(context, LPProductDetailsActivity::class.java).putExtra(
                        "productId",
                        (adapter.getItem(position) as LPProduct).id
                    )
                )
            }
        }

        mHomeLPZProductAdapter = LHProductAdapter().apply {
            lpzDataView.adapter = this
        }?.apply {
            setOnItemClickListener { adapter, view, position ->
                startActivity(
                    Intent(context, LHProductDetailsActivity::class.java).putExtra(
                        "goodId",
                        (adapter.getItem(position) as Product).id ?: ""
                    )
                )
            }
        }

        mHomeShopAdapter = HomeShopAdapter().apply {
            nearByDataView.adapter = this
        }?.apply {
            setOnItemChildClickListener { adapter, view, position ->
                val shopInfo = adapter.getItem(position) as ShopInfo
                when (view.id) {
                    R.id.leftBtn -> {
                        // ACTION_DIAL throws when no app handles it, which is caught
                        // and reported to the user. A null tel still opens the dialer
                        // with an empty number.
                        try {
                            startActivity(
                                Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + (shopInfo.tel ?: "")))
                            )
                        } catch (e: Exception) {
                            toast("未发现设备拨号功能")
                        }
                    }
                    R.id.rightBtn -> {

                        // Navigation needs a located starting point. Without one only the toast is
                        // shown.
                        if (Config.currentPoint.isSuccess()) {
                            val start = LatLng(
                                Config.currentPoint.latitude, Config.currentPoint.longitude
                            )
                            val end = LatLng(
                                shopInfo.lat, shopInfo.lng
                            )
                            // Driving route from the current address to the shop, with no
                            // waypoint. A shop without an address gets an empty name.
                            val amapNaviParams = AmapNaviParams(
                                Poi(
                                    Config.currentPoint.address,
                                    start,
                                    Config.currentPoint.address
                                ),
                                null,
                                Poi(
                                    shopInfo.address ?: "",
                                    end,
                                    ""
                                ),
                                AmapNaviType.DRIVER
                            )
                            amapNaviParams.isUseInnerVoice = true
                            AmapNaviPage.getInstance()
                                .showRouteActivity(
                                    XConf.context.applicationContext,
                                    amapNaviParams,
                                    null,
                                    CustomAmapRouteActivity::class.java
                                )
                        } else {
                            toast("未获取到当前位置")
                        }

                    }
                }
            }
        }

        // Shop id may be null in the extra. The shop name falls back to an empty string.
        mHomeShopAdapter?.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(context, ShopMainActivity::class.java).putExtra(
                    "shop_id",
                    mHomeShopAdapter?.getItem(position)?.shop_id
                ).putExtra("shopName", mHomeShopAdapter?.getItem(position)?.shop_title ?: "")
            )
        }

        btnLH.setOnClickListener {
            startActivity(Intent(context, LHMainProductActivity::class.java))
        }

        btnLP.setOnClickListener {
            startActivity(Intent(context, LPProductActivity::class.java))
        }

        moreLP.setOnClickListener {
            startActivity(Intent(context, LPProductActivity::class.java))
        }

        btnLPZ.setOnClickListener {
            startActivity(Intent(context, LPZProductActivity::class.java))
        }

        moreLPZ.setOnClickListener {
            startActivity(Intent(context, LHMainProductActivity::class.java))
        }

        //显示当前地址
        tvLocation?.text = Config.currentPoint.district ?: ""

        BusProvider.getBus().subscribe(this, object : RxBus.Callback<RefreshBus>() {
            override fun onEvent(bus: RefreshBus) {
                // Status 2 only refreshes the location text. Any other status reloads the whole
                // page through the refresh layout.
                if (bus.status != 2) {
                    refreshView.startRefresh()
                } else {
                    tvLocation?.text = Config.currentPoint.district ?: ""
                }
            }
        })

    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * startRefresh triggers RefreshListener.onRefresh, which performs the first load of the unread
     * badge and all three sections.
     */
    override fun initData() {
        refreshView.refreshStyle(true, false)
        refreshView.setOnRefreshListener(RefreshListener())
        queryBanner()
        showTextStyle()
        refreshView.startRefresh()

        //附近商家
        tvNearBy.setOnClickListener {
            queryShop("1")
        }

        //附近商家
        tvNearByBusiness.setOnClickListener {
            queryShop("2")
        }

    }

    private fun queryHasMsg() {
        Config.Http.dataApi.getIsUnread(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<String>>() {
                override fun onSuccess(data: BaseTResult<String>) {

                    val allUnReadMsgCount = JMessageClient.getAllUnReadMsgCount()
                    // The badge stays hidden only when the server reports "0" unread and the chat
                    // client also counts none. Either source alone shows it.
                    if (TextUtils.equals(data.data, "0") && allUnReadMsgCount == 0) {
                        tvNews?.visibility = View.GONE
                    } else {
                        tvNews?.visibility = View.VISIBLE
                    }
                }

                // A failed query hides the badge rather than keeping a stale state.
                override fun onFail(error: NetError) {
                    tvNews?.visibility = View.GONE
                }
            })
    }

    private fun showTextStyle() {
        // Type "1" highlights the first tab. Any other value highlights the second.
        if (TextUtils.equals(shopType, "1")) {

            tvNearBy.setTextColor(UIUtils.getColor(R.color.colorPrimary))

            tvNearByBusiness.setTextColor(UIUtils.getColor(R.color.color_3))

        } else {

            tvNearBy.setTextColor(UIUtils.getColor(R.color.color_3))

            tvNearByBusiness.setTextColor(UIUtils.getColor(R.color.colorPrimary))

        }
    }

    private var shopType: String = "1"

    private fun loadData() {
        Config.Http.dataApi
            .getLPProducts(Config.Http.baseRequest.apply {
                put("page", 1)
                put("limit", 4)
            })
            .flatMap {

                // These flatMap bodies run inside the request chain, so adapter and visibility
                // changes are posted to uiHandler instead of touching views directly. The next
                // request is returned whether or not this one succeeded, so a failed or empty
                // result only hides its own section.
                uiHandler.post {
                    if (it.isSuccess() && it.data.isNotEmpty()) {
                        mHomeLPProductAdapter?.setList(it.data)
                        lpView.visibility = View.VISIBLE
                    } else {
                        lpView.visibility = View.GONE
                    }
                }

                Config.Http.dataApi.getIdexLehuiGood(Config.Http.baseRequest.apply {
                    put("page", 1)
                    put("limit", 4)
                })
            }
            .flatMap {

                uiHandler.post {
                    if (it.isSuccess &&
                        !it.data?.goods_list.isNullOrEmpty()
                    ) {
                        mHomeLPZProductAdapter?.setList(it.data?.goods_list)
                        lpZView.visibility = View.VISIBLE
                    } else {
                        lpZView.visibility = View.GONE
                    }
                }

                Config.Http.dataApi.getBusinessList(Config.Http.baseRequest.apply {
                    put("latitude", Config.currentPoint.latitude)
                    put("longitude", Config.currentPoint.longitude)
                    put("cate_id", "")
                    // shopType is the tab last picked through queryShop ("1" or "2"), so a
                    // pull-to-refresh keeps the same tab.
                    put("type", shopType)
                    put("page", 1)
                    put("limit", 4)
                })

            }
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<ShopInfo>>>() {
                override fun onSuccess(data: BaseTResult<List<ShopInfo>>) {

                    if (data.data.isNullOrEmpty()) {
                        nearByView.visibility = View.GONE
                    } else {
                        nearByView.visibility = View.VISIBLE
                        mHomeShopAdapter?.setList(data.data ?: mutableListOf())
                        moreShop.setOnClickListener {
                            startActivity(Intent(context, MainNearByShopActivity::class.java).apply {
                                putExtra("type","1")
                            })
                        }
                    }

                    // Both callbacks end the refresh, so the pull-to-refresh spinner stops whether
                    // the chain ends in success or failure.
                    refreshView.finishRefreshing()

                }

                override fun onFail(error: NetError) {
                    refreshView.finishRefreshing()
                }

            })

    }

    /**
     * Updating shopType before showTextStyle keeps the highlighted tab in step with the list being
     * loaded.
     */
    private fun queryShop(type: String) {

        shopType = type

        showTextStyle()

        showLoading("")

        Config.Http.dataApi.getBusinessList(Config.Http.baseRequest.apply {
            put("latitude", Config.currentPoint.latitude)
            put("longitude", Config.currentPoint.longitude)
            put("cate_id", "")
            put("type", type)
            put("page", 1)
            put("limit", 4)
        })
            .compose(RxUtils.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : XSubscriber<BaseTResult<List<ShopInfo>>>() {
                override fun onSuccess(data: BaseTResult<List<ShopInfo>>) {

                    if (data.data.isNullOrEmpty()) {
                        nearByView.visibility = View.VISIBLE
                        mHomeShopAdapter?.setList(mutableListOf())
                    } else {
                        nearByView.visibility = View.VISIBLE
                        mHomeShopAdapter?.setList(data.data ?: mutableListOf())
                        moreShop.setOnClickListener {
                            startActivity(Intent(context, MainNearByShopActivity::class.java))
                        }
                    }
                    hideLoading()
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                }
            })

    }

    private fun queryBanner() {
        mHomeModel.getIndexMidBanner(object : BaseCallback<BannerEntity> {
            override fun onSuccess(result: BannerEntity) {

                // A null list gives an empty banner instead of a crash.
                val mRoundBannerList = result.data ?: mutableListOf()

                val data = mutableListOf<String>()

                mRoundBannerList.forEach {
                    // Each banner image path is appended to a fixed host prefix. Order matches
                    // mRoundBannerList, which the click handler relies on.
                    data.add("http://images.example/" + it.img)
                }

                bannerCount.setBannerStyle(1)
                bannerCount.setImageLoader(GlideImageLoader())
                bannerCount.setImages(data)
                bannerCount.setBannerAnimation(Transformer.Default)
                bannerCount.isAutoPlay(true)
                bannerCount.setDelayTime(3000)
                bannerCount.setIndicatorGravity(6)
                bannerCount.start()

                // it is the banner page index, used to look up the entry the image came from. Any
                // exception from the lookup or the jump is swallowed, so a bad entry just ignores
                // the tap.
                bannerCount.setOnBannerListener {
                    try {
                        if (mRoundBannerList[it].canJump()) {

                            startActivity(
                                Intent(
                                    context,
                                    ShopMainActivity::class.java
                                ).putExtra(
                                    "shop_id",
                                    mRoundBannerList[it].jump_shop_id
                                ).putExtra("shopName", ""), false
                            )
                        } else {
                            // Entries that cannot jump are only logged with their shop id and jump
                            // flag.
                            EasyLog.DEFAULT.e(mRoundBannerList[it].jump_shop_id.toString() + "_" + mRoundBannerList[it].is_jump)
                        }
                    } catch (e: Exception) {

                    }
                }
            }

            override fun onError(message: String) {
                toast(message)
            }

        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {

        // Only event type 33 is handled here. position carries the payment result: "0" success,
        // "-1" failure, "-2" cancelled. Any other value does nothing and leaves a loading view up.
        if (bean.eventType != 33) {
            return
        }

        when (bean.position) {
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

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun whetherApply() {
        showLoading("正在查询")
        mHomeModel.whetherApply(object : BaseCallback<WhetherApplyEntity> {
            override fun onSuccess(result: WhetherApplyEntity) {

                hideLoading()

                // Routing by apply and is_pay: apply "0" opens the settle-in form, "1" with is_pay
                // "1" shows the server message, and "1" with is_pay "0" asks for the deposit.
                // Every other combination, including null data, shows result.msg.
                if (result.data?.apply == "0") {
                    startActivity(
                        Intent(context, MerchantsSettledActivity::class.java).putExtra(
                            "cash_deposit",
                            "${result.data?.cash_deposit}"
                        ),
                        false
                    )
                } else if (result.data?.apply == "1" && result.data?.is_pay() == "1") {
                    messageDialog.showView(null, true, result.msg)
                } else if (result.data?.apply == "1" && result.data?.is_pay() == "0") {

                    // context!! throws if the fragment is detached when the response arrives.
                    BusinessPayTypeDialog(context!!).showView(
                        "支付押金${result.data?.cash_deposit}元",
                        object : BusinessPayTypeDialog.DialogEvent {
                            override fun onPayType(type: String) {
                                // Pay type "1" places a WeChat deposit order and "2" an Alipay
                                // one. Any other value does nothing.
                                when (type) {
                                    "1" -> {
                                        showLoading("正在支付")
                                        mHomeModel.getWXpledgeOrderPlace(
                                            result.data?.id ?: "",
                                            object : BaseCallback<WxPayEntity> {
                                                override fun onSuccess(result: WxPayEntity) {
                                                    hideLoading()
                                                    // The loading view is hidden before the WeChat app
                                                    // opens. The result comes back later through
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
                                        mHomeModel.getAliPledgeOrderPlace(
                                            result.data?.id ?: "",
                                            object : BaseCallback<CommonEntity> {
                                                override fun onSuccess(result: CommonEntity) {
                                                    hideLoading()

                                                    mAliPayHelper.aliPay(
                                                        "${result.data}",
                                                        _mActivity,
                                                        object : AliPayHelper.PayListener {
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
                        }
                    )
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
     * Built on first use. context!! requires the fragment to be attached at that moment.
     */
    private val messageDialog: MessageDialog by lazy {
        MessageDialog(context!!)
    }

    private inner class RefreshListener : RefreshListenerAdapter() {

        /**
         * There is no paging on the home screen, so load-more ends immediately.
         */
        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
            super.onLoadMore(refreshLayout)
            refreshLayout?.finishLoadmore()
        }

        override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
            super.onRefresh(refreshLayout)
            queryHasMsg()
            loadData()
        }
    }

}
