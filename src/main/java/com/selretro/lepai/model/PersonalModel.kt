/*
 * Most methods start from Config.Http.getBaseRequest(), add their arguments under the server's
 * field names, wrap the map with Client.INSTANCE.responseBodyFnc and pass the matching API call to
 * the private send. send turns a reply into onSuccess or onError by its isSuccess flag, so screens
 * see one error path for server rejections and transport failures alike. getAreaValue puts its own
 * callback between send and the caller and rebuilds the reply's tree into the city picker's
 * JsonArea. getLowerUser and getIntegralGoods take a map built by the screen instead of the base
 * map, and only getLowerUser wraps it.
 */
package com.selretro.lepai.model

import androidx.collection.ArrayMap
import com.lljjcoder.citypickerview.model.JsonArea
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.AfterSerViceEntity
import com.selretro.lepai.bean.AmountConsumptionEntity
import com.selretro.lepai.bean.AreaValueEntity
import com.selretro.lepai.bean.AnchorEntity
import com.selretro.lepai.bean.BankNamelistEntity
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.GoldCountEntity
import com.selretro.lepai.bean.IntegralMallDerailsEntity
import com.selretro.lepai.bean.IntegralMallEntity
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.MyFriendsEntity
import com.selretro.lepai.bean.OrderInfoEntity
import com.selretro.lepai.bean.OrderListEntity
import com.selretro.lepai.bean.OrderManagementEntity
import com.selretro.lepai.bean.OrderNumEntity
import com.selretro.lepai.bean.OrderPayEntity
import com.selretro.lepai.bean.PersonalEntity
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.bean.RecordingDetailsEntity
import com.selretro.lepai.bean.RecordingEntity
import com.selretro.lepai.bean.ShareEntity
import com.selretro.lepai.bean.ShopNumEntity
import com.selretro.lepai.client.Client
import com.selretro.lepai.client.ClientLoader
import com.selretro.lepai.imp.API
import com.selretro.lepai.imp.BaseCallback
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Use: the user's own data: profile, password, addresses, orders, after-sales, points mall,
 * bank card and withdrawals, merchant orders. Each request carries the base fields (user_token,
 * userId) and its arguments.
 */
class PersonalModel : ClientLoader() {
    /**
     * One API object from Config.Http serves every call in this model.
     */
    private val api: API = Config.Http.dataApi

    /**
     * 个人信息
     */
    fun getUserInfo(callback: BaseCallback<PersonalEntity>) {
        val map = Config.Http.getBaseRequest()
        // Sends only the base fields; the profile comes back as a PersonalEntity.
        send(api.getUserInfo(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 修改资料: headimgurl is the new avatar as Base64, or "" to keep the old one.
     */
    fun userDataSave(
        nickName: String,
        trueName: String,
        sex: String,
        birthday: String,
        headimgurl: String,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        // The five profile fields go under the server's names, such as nickname and true_name; all
        // five are sent on every call, changed or not.
        map["nickname"] = nickName
        map["true_name"] = trueName
        map["sex"] = sex
        map["birthday"] = birthday
        map["headimgurl"] = headimgurl
        send(api.userDataSave(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 修改密码
     */
    fun getSaveMyPwd(oldPassword: String, password: String, rePassword: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["old_password"] = oldPassword
        map["password"] = password
        map["re_password"] = rePassword
        // Both the new password and its repeat are sent; this method does not compare them.
        send(api.getSaveMyPwd(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 分享二维码
     */
    fun getAppQrcode(callback: BaseCallback<ShareEntity>) {
        val map = Config.Http.getBaseRequest()
        // Sends only the base fields; the code comes back in a ShareEntity.
        send(api.getAppQrcode(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 我的主页: userId is the user whose page is shown, in place of the own userId.
     */
    fun getMyHomepage(userId: String, callback: BaseCallback<AnchorEntity>) {
        val map = Config.Http.getBaseRequest()
        // getBaseRequest runs first, so this put replaces the own userId under the same key.
        // Example: viewing user 42 sends userId 42, not the signed-in id.
        map["userId"] = userId
        send(api.getMyHomepage(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 关注用户: type 1 follows, 2 unfollows.
     */
    fun getUserBeFocused(beFocusedId: String, type: Int, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["be_focused_id"] = beFocusedId
        // type is stored as an Int, unlike the String types elsewhere; 1 and 2 are passed on as
        // given, with no check here.
        map["type"] = type
        send(api.getUserBeFocused(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 视频点赞: type "1" likes, "0" takes the like back.
     */
    fun getVideoLike(type: String, typeId: Int, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["type"] = type
        // type stays text while type_id is an Int, as the parameters declare.
        map["type_id"] = typeId
        send(api.getVideoLike(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 我的好友数
     */
    fun getMyTeam(callback: BaseCallback<MyFriendsEntity>) {
        val map = Config.Http.getBaseRequest()
        // Sends only the base fields.
        send(api.getMyTeam(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 下级商家
     */
    fun getLowerShop(callback: BaseCallback<ShopNumEntity>) {
        val map = Config.Http.getBaseRequest()
        // Sends only the base fields; the result comes back as a ShopNumEntity.
        send(api.getLowerShop(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 好友消费额: the screen builds the whole body.
     */
    fun getLowerUser(params: ArrayMap<String, Any>, callback: BaseCallback<AmountConsumptionEntity>) {
        // params is wrapped by responseBodyFnc like the others, but no base map is merged in here,
        // so the body holds what the screen put in.
        send(api.getLowerUser(Client.INSTANCE.responseBodyFnc(params)), callback)
    }

    /**
     * 收货地址列表
     */
    fun getMyAddress(callback: BaseCallback<MyAddressEntity>) {
        val map = Config.Http.getBaseRequest()
        // Only the base fields are sent; the list comes back in a MyAddressEntity.
        send(api.getMyAddress(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 新增或修改地址: addressId "" adds a new one.
     */
    fun updateAddress(
        name: String,
        tel: String,
        shengId: String,
        cityId: String,
        areaId: String,
        sex: String,
        scaName: String,
        address: String,
        isDefault: String,
        addressId: String,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        map["name"] = name
        map["phone"] = tel
        // Province, city and district go as three separate ids; sca_name is sent beside them as
        // given.
        map["sheng_id"] = shengId
        map["city_id"] = cityId
        map["area_id"] = areaId
        map["sex"] = sex
        map["sca_name"] = scaName
        map["address"] = address
        map["is_default"] = isDefault
        // address_id is sent on every call, so adding and editing share one request and differ
        // only in this field.
        map["address_id"] = addressId
        send(api.updateAddress(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 删除地址
     */
    fun delMyAddress(addressId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        // The address to delete goes under address_id, the same key updateAddress uses for
        // editing.
        map["address_id"] = addressId
        send(api.delMyAddress(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 省市区数据: the reply's area tree (AreaValueEntity), handed on as the city picker's model.
     */
    fun getAreaValue(callback: BaseCallback<JsonArea>) {
        val map = Config.Http.getBaseRequest()
        // An inner callback takes the AreaValueEntity from send, so the caller's callback never
        // sees the raw reply.
        send(api.getAreaValue(Client.INSTANCE.responseBodyFnc(map)), object : BaseCallback<AreaValueEntity> {
            override fun onSuccess(result: AreaValueEntity) {
                callback.onSuccess(JsonArea().apply {
                    // A null list at any level counts as empty; for example, a province whose son
                    // is null is added with no cities, and a null data gives an empty JsonArea.
                    result.data.orEmpty().forEach { p ->
                        dataList.add(JsonArea.Province().apply {
                            // The id is turned to text with toString; a null title becomes an
                            // empty name.
                            id = p.id.toString()
                            name = p.title ?: ""
                            p.son.orEmpty().forEach { c ->
                                cityList.add(JsonArea.City().apply {
                                    id = c.id.toString()
                                    name = c.title ?: ""
                                    c.son.orEmpty().forEach { d ->
                                        distinctList.add(JsonArea.District().apply { id = d.id.toString(); name = d.title ?: "" })
                                    }
                                })
                            }
                        })
                    }
                })
            }

            // Errors pass straight through with the same message.
            override fun onError(message: String) = callback.onError(message)
        })
    }

    /**
     * 订单数量
     */
    fun getOrderCount(callback: BaseCallback<OrderNumEntity>) {
        val map = Config.Http.getBaseRequest()
        // Sends only the base fields.
        send(api.getOrderCount(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 我的订单: type "" is every order, "1"-"4" one status.
     */
    fun getOrderList(type: String, callback: BaseCallback<OrderListEntity>) {
        val map = Config.Http.getBaseRequest()
        // type is passed as given; the values listed above are not checked here.
        map["type"] = type
        send(api.getOrderList(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 订单详情
     */
    fun getOrderInfo(orderId: String, callback: BaseCallback<OrderInfoEntity>) {
        val map = Config.Http.getBaseRequest()
        // order_id is the one extra field, as in the pay, delete and other order calls of this
        // model.
        map["order_id"] = orderId
        send(api.getOrderInfo(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 订单状态: cancel, confirm receipt or evaluate (content, score and Base64 images).
     */
    fun getOrderStatus(
        orderId: String,
        status: String,
        content: String,
        score: String,
        imgs: List<String>,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // One status field serves cancel, receipt and evaluation; content, score and imgs are sent
        // on every call, whatever the status.
        map["status"] = status
        map["content"] = content
        map["score"] = score
        // imgs goes into the map as a list, not joined into one string.
        map["imgs"] = imgs
        send(api.getOrderStatus(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 支付已有订单
     */
    fun getOrderPay(orderId: String, callback: BaseCallback<OrderPayEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // order_id alone; the pay data comes back as an OrderPayEntity.
        send(api.getOrderPay(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 申请售后: the reason and Base64 images.
     */
    fun getOrderSales(orderId: String, info: String, imgs: List<String>, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        map["info"] = info
        // imgs goes in as a list, as in getOrderStatus.
        map["imgs"] = imgs
        send(api.getOrderSales(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 售后列表
     */
    fun getExplainList(type: String, callback: BaseCallback<AfterSerViceEntity>) {
        val map = Config.Http.getBaseRequest()
        map["type"] = type
        // type is passed on unchanged.
        send(api.getExplainList(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 取消售后
     */
    fun getCancel(recordId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["record_id"] = recordId
        // Cancelling and deleting a record both key on record_id; only the endpoint differs.
        send(api.getCancel(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 删除售后记录
     */
    fun getDelRecordOrder(recordId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["record_id"] = recordId
        send(api.getDelRecordOrder(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 售后寄回快递单号
     */
    fun getUserDocuments(recordNo: String, recordId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["record_no"] = recordNo
        // record_no carries the number named in the doc above, and record_id the after-sales
        // record it belongs to.
        map["record_id"] = recordId
        send(api.getUserDocuments(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家订单列表: type "1" pickup, "2" delivery.
     */
    fun getMyOrderList(type: String, callback: BaseCallback<OrderManagementEntity>) {
        val map = Config.Http.getBaseRequest()
        // type is passed as given; values other than the two above are left to the server.
        map["type"] = type
        send(api.getMyOrderList(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家发货或核销
     */
    fun getSaveStatus(
        orderId: String,
        status: String,
        deliveryId: String,
        deliveryName: String,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // All four fields are put in on every call, whatever status says.
        map["status"] = status
        map["delivery_id"] = deliveryId
        map["delivery_name"] = deliveryName
        send(api.getSaveStatus(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 删除订单
     */
    fun getDelOrder(orderId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // order_id is the one extra field.
        send(api.getDelOrder(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家收款码
     */
    fun getGathering(callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        // Sends only the base fields; the result comes in a CommonEntity.
        send(api.getGathering(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 余额明细
     */
    fun getMoneyLog(type: String, callback: BaseCallback<GoldCountEntity>) {
        val map = Config.Http.getBaseRequest()
        map["type"] = type
        // type is passed on unchanged.
        send(api.getMoneyLog(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 银行列表
     */
    fun getBank(callback: BaseCallback<BankNamelistEntity>) {
        val map = Config.Http.getBaseRequest()
        // Base fields only; the list of banks comes back as a BankNamelistEntity.
        send(api.getBank(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 保存银行卡: bankId is the card number, bankName the holder.
     */
    fun addBank(bank: String, bankId: String, bankTel: String, bankName: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        // The four card fields go under bank, bank_id, bank_tel and bank_name, the same keys the
        // two withdrawal calls send.
        map["bank"] = bank
        map["bank_id"] = bankId
        map["bank_tel"] = bankTel
        map["bank_name"] = bankName
        send(api.addBank(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 用户提现
     */
    fun getUserWithdraw(
        price: String,
        bank: String,
        bankId: String,
        bankTel: String,
        bankName: String,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        // Same five fields as getMerchantsWithdrawal below; the two differ only in the API called.
        map["price"] = price
        map["bank"] = bank
        map["bank_id"] = bankId
        map["bank_tel"] = bankTel
        map["bank_name"] = bankName
        send(api.getUserWithdraw(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 商家提现
     */
    fun getMerchantsWithdrawal(
        price: String,
        bank: String,
        bankId: String,
        bankTel: String,
        bankName: String,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        map["price"] = price
        map["bank"] = bank
        map["bank_id"] = bankId
        map["bank_tel"] = bankTel
        map["bank_name"] = bankName
        // Same body as getUserWithdraw; only the endpoint differs.
        send(api.getMerchantsWithdrawal(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 积分商品列表: the screen builds the whole body.
     */
    fun getIntegralGoods(params: ArrayMap<String, Any>, callback: BaseCallback<IntegralMallEntity>) {
        // Sent as built, without the base map and without responseBodyFnc, unlike getLowerUser.
        send(api.getIntegralGoods(params), callback)
    }

    /**
     * 积分商品详情
     */
    fun getIntegralInfo(id: String, callback: BaseCallback<IntegralMallDerailsEntity>) {
        val map = Config.Http.getBaseRequest()
        // The goods id goes under the plain key id.
        map["id"] = id
        send(api.getIntegralInfo(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 积分商品下单
     */
    fun getIntegralGoodsOrdering(
        id: String,
        num: String,
        addressId: String,
        payType: String,
        callback: BaseCallback<CommonEntity>
    ) {
        val map = Config.Http.getBaseRequest()
        map["id"] = id
        // num, address_id and pay_type are sent as the text given.
        map["num"] = num
        map["address_id"] = addressId
        map["pay_type"] = payType
        send(api.getIntegralGoodsOrdering(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 积分订单支付
     */
    fun getIntegralPay(orderId: String, callback: BaseCallback<RechargePayEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // Answers a RechargePayEntity, not the OrderPayEntity of getOrderPay.
        send(api.getIntegralPay(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 积分订单列表
     */
    fun getIntegralOrderList(type: String, callback: BaseCallback<RecordingEntity>) {
        val map = Config.Http.getBaseRequest()
        map["type"] = type
        // type is passed on unchanged.
        send(api.getIntegralOrderList(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 积分订单详情
     */
    fun getIntegralOrderInfo(orderId: String, callback: BaseCallback<RecordingDetailsEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // order_id is the one extra field.
        send(api.getIntegralOrderInfo(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 取消积分订单
     */
    fun getCanceOrder(orderId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        // Cancel and confirm receipt both take only the order id; only the endpoint differs.
        send(api.getCanceOrder(Client.INSTANCE.responseBodyFnc(map)), callback)
    }

    /**
     * 积分订单确认收货
     */
    fun getConfirmReceipt(orderId: String, callback: BaseCallback<CommonEntity>) {
        val map = Config.Http.getBaseRequest()
        map["order_id"] = orderId
        send(api.getConfirmReceipt(Client.INSTANCE.responseBodyFnc(map)), callback)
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
                    // isSuccess alone picks the branch; a rejected reply hands its msg to onError.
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
