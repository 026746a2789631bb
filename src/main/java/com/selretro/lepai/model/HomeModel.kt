/*
 * Most methods start from Config.Http.getBaseRequest(), put in their own fields, wrap the map with
 * Client.INSTANCE.responseBodyFnc and hand the API call to send, which turns a reply into the
 * caller's onSuccess or onError. getSystem and saveDeviceToken subscribe on their own with no
 * callback. getUploadShortVideos passes its map unwrapped and maps the reply to a CommonEntity
 * first. merchantWillMoveInto sends the screen's map as it stands.
 */
package com.selretro.lepai.model

import androidx.collection.ArrayMap
import cn.jpush.android.api.JPushInterface
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BannerEntity
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.HomeMsgEntity
import com.selretro.lepai.bean.HotGoodsEntity
import com.selretro.lepai.bean.MerchantsEntity
import com.selretro.lepai.bean.NearbyStoresEntity
import com.selretro.lepai.bean.PayOrderDataEntity
import com.selretro.lepai.bean.ShopInfoEntity
import com.selretro.lepai.bean.WhetherApplyEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.client.Client
import com.selretro.lepai.client.ClientLoader
import com.selretro.lepai.imp.API
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.safe.EasyCore
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Use: home, search, messages, shops, cart adds and merchant deposits. Each request carries the
 * base fields (user_token, userId) and its arguments.
 */
class HomeModel : ClientLoader() {
    /**
     * Taken once per model from Config.Http, so every method here calls through the same API
     * object.
     */
    private val api: API = Config.Http.dataApi

    /**
     * 系统配置: no callback; a successful reply is saved for later screens.
     */
    fun getSystem() {
        val map = Config.Http.getBaseRequest()
        observe(api.getSystem(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe({ result ->
                val data = result.data
                // Only a successful reply with data is saved; a rejection, an empty reply or a
                // failure, whose handler is empty, leaves the saved config as it was.
                if (result.isSuccess && data != null) {
                    Config.SP.saveSystemConfig(data)
                }
            }, {})
    }

    /**
     * 上报设备号: sends the push registration id; the reply is not used.
     */
    fun saveDeviceToken() {
        val map = Config.Http.getBaseRequest()
        // A null registration id is sent as an empty string.
        map["device_token"] = JPushInterface.getRegistrationID(EasyCore.applicationContext) ?: ""
        // Both handlers are empty, so success and failure look the same to the caller.
        observe(api.saveDeviceToken(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe({}, {})
    }

    /**
     * 扫码付款给门店
     */
    fun getOrderData(
        posId: String,
        posToken: String,
        paySum: String,
        payType: String,
        jindou: String,
        couponId: String,
        callback: BaseCallback<PayOrderDataEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        map["pos_id"] = posId
        map["pos_token"] = posToken
        map["pay_sum"] = paySum
        map["pay_type"] = payType
        map["jindou"] = jindou
        map["coupon_id"] = couponId
        // All six arguments go as the text given; the reply reaches the callback only through
        // send's success check.
        send(api.getOrderData(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 首页消息
     */
    fun getIndexMsg(callback: BaseCallback<HomeMsgEntity>) {
        val map = Config.Http.getBaseRequest()
        // Only the base fields are sent.
        send(api.getIndexMsg(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 用户消息
     */
    fun getUserMsg(callback: BaseCallback<HomeMsgEntity>) {
        val map = Config.Http.getBaseRequest()
        // Same body as getIndexMsg; only the endpoint differs.
        send(api.getUserMsg(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 门店详情
     */
    fun getShopInfo(shopId: String, callback: BaseCallback<ShopInfoEntity>) {
        val map = Config.Http.getBaseRequest()
        // The shop id is the one field added to the base fields.
        map["shop_id"] = shopId
        send(api.getShopInfo(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 加入购物车
     */
    fun getAddMyChat(goodId: String, num: String, spec: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["good_id"] = goodId
        map["num"] = num
        map["spec"] = spec
        // num and spec are sent as the text given, with no check here.
        send(api.getAddMyChat(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商品收藏: type "1" collects, "2" removes.
     */
    fun getGoodCollect(goodId: String, type: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["good_id"] = goodId
        map["type"] = type
        // type goes as given, so values other than the two above are left to the server.
        send(api.getGoodCollect(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商品搜索
     */
    fun getSearchGoods(goodName: String, type: String, callback: BaseCallback<HotGoodsEntity>) {
        val map = Config.Http.getBaseRequest()
        // The search text is sent under search_key.
        map["search_key"] = goodName
        map["type"] = type
        send(api.getSearchGoods(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 热门商品: sort "" is the default order, "1"-"4" sort by sales or price.
     */
    fun hotCommodity(sort: String, callback: BaseCallback<HotGoodsEntity>) {
        val map = Config.Http.getBaseRequest()
        // An empty sort is still sent, as an empty field.
        map["sort"] = sort
        send(api.hotCommodity(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家入驻: the screen builds the whole body.
     */
    fun merchantWillMoveInto(params: ArrayMap<String, Any>, callback: BaseCallback<MerchantsEntity>) {
        // Neither base fields nor the responseBodyFnc wrapping are added here; params reaches the
        // API as the screen built it.
        send(api.merchantWillMoveInto(params), callback)
    }

    /**
     * 保证金支付宝支付
     */
    fun getAliPledgeOrderPlace(orderId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // Same body as the WeChat call below; only the endpoint and reply type differ.
        send(api.getAliPledgeOrderPlace(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 保证金微信支付
     */
    fun getWXpledgeOrderPlace(orderId: String, callback: BaseCallback<WxPayEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // Answers a WxPayEntity, where the Alipay call answers a CommonEntity.
        send(api.getWXpledgeOrderPlace(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家扫用户付款码收款
     */
    fun getMserchanScan(payerToken: String, code: String, paySum: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["payer_token"] = payerToken
        map["code"] = code
        map["pay_sum"] = paySum
        // pay_sum is sent as the text given, with no check here.
        send(api.getMserchanScan(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 发布短视频: the API answers a plain BaseResult, handed on as a CommonEntity.
     */
    fun getUploadShortVideos(url: String, title: String, content: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["video_address"] = url
        map["title"] = title
        map["content"] = content
        // Unlike the other calls, the map reaches the API unwrapped, and the reply is turned into
        // an Observable before send.
        val request = api.getUploadShortVideos(map).toObservable().map { result: BaseResult ->
            CommonEntity().apply {
                status = result.status
                msg = result.msg
            }
        }
        send(request, callback)
    }

    /**
     * 商家收款二维码
     */
    fun getUserPayQr(callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        send(api.getUserPayQr(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 附近门店
     */
    fun getIndexShop(lng: String, lat: String, callback: BaseCallback<NearbyStoresEntity>) {
        val map = Config.Http.getBaseRequest()
        // Both coordinates stay text as given.
        map["longitude"] = lng
        map["latitude"] = lat
        send(api.getIndexShop(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家入驻申请记录
     */
    fun whetherApply(callback: BaseCallback<WhetherApplyEntity>) {
        val map = Config.Http.getBaseRequest()
        // Only the base fields are sent; the record comes back as a WhetherApplyEntity.
        send(api.whetherApply(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 首页中部轮播图
     */
    fun getIndexMidBanner(callback: BaseCallback<BannerEntity>) {
        val map = Config.Http.getBaseRequest()
        send(api.getIndexMidBanner(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * onSuccess only when the reply reports success; a server rejection or a transport failure
     * goes to onError.
     */
    private fun <T : BaseResult> send(request: Observable<T>, callback: BaseCallback<T>) {
        // observe comes from ClientLoader; the Disposable handed to onSubscribe is not kept.
        observe(request)
            .subscribe(object : Observer<T> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: T) {
                    // A rejected reply reaches onError with its own msg text.
                    if (t.isSuccess) {
                        callback.onSuccess(t)
                    } else {
                        callback.onError(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // A throwable with no message arrives as the text "null", since toString is
                    // called on the nullable message.
                    callback.onError(e.message.toString())
                }

                override fun onComplete() {
                }
            })
    }
}
