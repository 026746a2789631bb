/*
 * Wraps the cart and checkout requests of one API: listing the cart, counting its items for a
 * shop, fetching offline coupons, confirming an order, starting an Alipay or WeChat payment, and
 * deleting cart entries. Each method builds a parameter map, passes the API call through the
 * inherited observe, and subscribes an anonymous observer. That observer sends a reply whose
 * isSuccess is true to onSuccess, and any other reply's msg to onError. A thrown error reaches
 * onError as its message text. Nothing is returned, so results reach the caller only through the
 * callback, and the class itself keeps only the api handle.
 */
package com.selretro.lepai.model

import androidx.collection.ArrayMap
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.CarNumEntity
import com.selretro.lepai.bean.CartEntity
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.MyCouponEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.client.BaseBiz
import com.selretro.lepai.client.Client
import com.selretro.lepai.client.ClientLoader
import com.selretro.lepai.imp.API
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Use:提交订单
 */
class GoCarModel : ClientLoader() {


    /**
     * Fetched once when the model is built and shared by every request method below.
     */
    private val api: API = Config.Http.getDataApi()

    /**
     * 购物车列表
     */
    fun getMyCart(
        listener: BaseCallback<CartEntity>
    ) {
        // Starts from the common request fields. This map goes to the API as it is, while
        // getCartCount, getUserOfflineCoupons, the payment calls and getDelMyCart first pass
        // theirs through responseBodyFnc.
        val map: ArrayMap<String, Any> = BaseBiz.instances.getBaseRequest()
        observe(api.getMyCart(map))
            .subscribe(
                object : Observer<CartEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CartEntity) {
                        // A reply that arrives but has isSuccess false is still reported as an
                        // error, with the server's msg as the text.
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // If e.message is null, toString() yields the text "null", so the callback
                        // always gets a non-null String.
                        listener.onError(e.message.toString())
                    }

                }
            )
    }


    /**
     * 购物车数量
     */
    fun getCartCount(
        shopId: String,
        listener: BaseCallback<CarNumEntity>
    ) {
        val map: ArrayMap<String, Any> = BaseBiz.instances.getBaseRequest()
        // Adds the shop to the common fields. For example, shopId "12" is sent as shop_id=12 next
        // to the base entries.
        map["shop_id"] = shopId//店铺Id
        // The map is converted by responseBodyFnc before the call, so the endpoint receives that
        // converted body rather than the map itself.
        observe(
            api.getCartCount(
                Client.INSTANCE.responseBodyFnc(
                    map
                )
            )
        )
            .subscribe(
                object : Observer<CarNumEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CarNumEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                }
            )
    }


    /**
     * 用户线下优惠券
     */
    fun getUserOfflineCoupons(
        shopId: String,
        listener: BaseCallback<MyCouponEntity>
    ) {
        val map: ArrayMap<String, Any> = BaseBiz.instances.getBaseRequest()
        // Same request shape as getCartCount: the base fields plus shop_id, converted through
        // responseBodyFnc.
        map["shop_id"] = shopId//店铺Id
        observe(
            api.getUserOfflineCoupons(
                Client.INSTANCE.responseBodyFnc(
                    map
                )
            )
        )
            .subscribe(
                object : Observer<MyCouponEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: MyCouponEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                }
            )
    }

    /**
     * 确认订单
     */
    fun getConfirmOrder(
        params: ArrayMap<String, Any>,
        listener: BaseCallback<BaseTResult<ArrayMap<String, String>>>
    ) {
        // params is sent exactly as the caller built it. No base fields or token are added here,
        // so the caller must supply whatever the endpoint needs.
        observe(api.getConfirmOrder(params))
            .subscribe(
                object : Observer<BaseTResult<ArrayMap<String, String>>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseTResult<ArrayMap<String, String>>) {
                        // On success the whole BaseTResult is handed on, so the caller reads the
                        // returned string map from it.
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                }
            )
    }


    /**
     * 提交支付宝付款请求
     */
    fun getAliPay(
        orderId: String,
        listener: BaseCallback<CommonEntity>
    ) {
        // Starts from an empty map rather than the base request, so only token and order_id are
        // sent.
        val map: ArrayMap<String, Any> = ArrayMap()
        // If no token has been saved, the empty default is sent as the token value.
        map["token"] = SPUtils.loadString(SPUtils.token, "")
        map["order_id"] = orderId
        observe(api.getAliPay(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(
                object : Observer<CommonEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommonEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                }
            )
    }


    /**
     * 提交微信付款请求
     */
    fun getWechat(
        orderId: String,
        listener: BaseCallback<WxPayEntity>
    ) {
        val map: ArrayMap<String, Any> = ArrayMap()
        // Built the same way as getAliPay. Only the endpoint and the result type differ.
        map["token"] = SPUtils.loadString(SPUtils.token, "")
        map["order_id"] = orderId
        observe(api.getWechat(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(
                object : Observer<WxPayEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: WxPayEntity) {
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        listener.onError(e.message.toString())
                    }

                }
            )
    }


    /**
     * 删除购物车
     */
    fun getDelMyCart(
        cartIdList: List<String>,
        listener: BaseCallback<CommonEntity>
    ) {
        val map: ArrayMap<String, Any> = BaseBiz.instances.getBaseRequest()
        // The whole list is stored as one value under cart_id, so several cart ids go out in a
        // single request. An empty list is sent as is.
        map["cart_id"] = cartIdList
        observe(api.getDelMyCart(Client.INSTANCE.responseBodyFnc(map)))
            .subscribe(
                object : Observer<CommonEntity> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CommonEntity) {
                        // A successful delete passes the CommonEntity on, and the caller decides
                        // whether to refresh the cart or the cart count.
                        if (t.isSuccess) {
                            listener.onSuccess(t)
                        } else {
                            listener.onError(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Failures during transport or parsing end here, reported the same way as
                        // a reply whose isSuccess is false.
                        listener.onError(e.message.toString())
                    }

                }
            )
    }



}
