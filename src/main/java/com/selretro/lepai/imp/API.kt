/*
 * Declares the app's HTTP API as one Retrofit service interface. Each method ties an HTTP verb and
 * server path to a request shape and a typed response, and Retrofit builds the implementation at
 * runtime from the annotations. Two calling styles sit side by side. In one, the caller passes an
 * okhttp RequestBody it has already built and gets an RxJava Observable back. In the other, the
 * caller passes an ArrayMap of parameters and gets a Flowable back, usually wrapped in BaseResult,
 * BaseTResult or BaseListResult. No state is kept here, and each call yields a cold stream:
 * nothing is sent until a subscriber arrives, and each new subscription sends the request again.
 * Several paths are declared by two methods with different argument and response types, so the
 * argument type a caller passes decides which request it makes.
 */
package com.selretro.lepai.imp

import androidx.collection.ArrayMap

import com.selretro.lepai.adapter.tree.ThirdNode
import com.selretro.lepai.adapter.tree.data.AResult
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.bean.AfterSerViceEntity
import com.selretro.lepai.bean.AfterServiceDetailsEntity
import com.selretro.lepai.bean.AgentAreaEntity
import com.selretro.lepai.bean.AmountConsumptionEntity
import com.selretro.lepai.bean.AreaValueEntity
import com.selretro.lepai.bean.AnchorEntity
import com.selretro.lepai.bean.BankNamelistEntity
import com.selretro.lepai.bean.BannerEntity
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.BusinessOverviewEntity
import com.selretro.lepai.bean.CarNumEntity
import com.selretro.lepai.bean.CartEntity
import com.selretro.lepai.bean.ChatRoomMemberResult
import com.selretro.lepai.bean.CityDeveloperListEntity
import com.selretro.lepai.bean.CollectData
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.CommonInvitationEntity
import com.selretro.lepai.bean.Coupon
import com.selretro.lepai.bean.EDeliveryEntity
import com.selretro.lepai.bean.FocusData
import com.selretro.lepai.bean.GetCodeEntity
import com.selretro.lepai.bean.GoldCountEntity
import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.bean.GroupOrder
import com.selretro.lepai.bean.HomeMsgEntity
import com.selretro.lepai.bean.HotGoodsEntity
import com.selretro.lepai.bean.IntegralMallDerailsEntity
import com.selretro.lepai.bean.IntegralMallEntity
import com.selretro.lepai.bean.InviteFriendsEntity
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.bean.LPZOrder
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.bean.LoginEntity
import com.selretro.lepai.bean.MerchantCenterEntity
import com.selretro.lepai.bean.MerchantsEntity
import com.selretro.lepai.bean.MoneyLogByShopEmpty
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.MyCouponEntity
import com.selretro.lepai.bean.MyFriendsEntity
import com.selretro.lepai.bean.NearbyStoresEntity
import com.selretro.lepai.bean.OrderInfoEntity
import com.selretro.lepai.bean.OrderListEntity
import com.selretro.lepai.bean.OrderManagementEntity
import com.selretro.lepai.bean.OrderNumEntity
import com.selretro.lepai.bean.OrderPayEntity
import com.selretro.lepai.bean.PayOrderDataEntity
import com.selretro.lepai.bean.PersonalEntity
import com.selretro.lepai.bean.ProductDetailsEntity
import com.selretro.lepai.bean.ProductsResult
import com.selretro.lepai.bean.RechargeBackLog
import com.selretro.lepai.bean.RechargeEntity
import com.selretro.lepai.bean.RechargeLog
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.bean.RecordingDetailsEntity
import com.selretro.lepai.bean.RecordingEntity
import com.selretro.lepai.bean.RedPacketEntity
import com.selretro.lepai.bean.SecretKeyLog
import com.selretro.lepai.bean.ShareEntity
import com.selretro.lepai.bean.SharePageData
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.bean.ShopInfoEntity
import com.selretro.lepai.bean.ShopNumEntity
import com.selretro.lepai.bean.ShopProductData
import com.selretro.lepai.bean.ShopVideo
import com.selretro.lepai.bean.SystemEntity
import com.selretro.lepai.bean.Team
import com.selretro.lepai.bean.ThirdLvGoodsListEntity
import com.selretro.lepai.bean.VideoCount
import com.selretro.lepai.bean.VideocommentEntity
import com.selretro.lepai.bean.VipGoodsEntity
import com.selretro.lepai.bean.WhetherApplyEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.bean.product.ProductResult
import com.selretro.lepai.fuli.FLProduct
import com.selretro.lepai.fuli.FuLu
import com.selretro.lepai.live.view.gift.Gift
import com.selretro.lepai.live.view.gold.Gold
import com.selretro.lepai.live.view.rain.RadPacketSetting
import com.selretro.lepai.pin.order.shequ.PinOrder
import com.selretro.lepai.pin.order.shequ.log.PinLog
import com.selretro.lepai.pin.shequ.Product
import com.selretro.lepai.version.APKResult

import io.reactivex.Flowable
import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

interface API {

    /**
     * 用户登录
     */
    @POST("/api/index/userLogin")
    fun userLogin(@Body tableKind: RequestBody): Observable<LoginEntity>

    /**
     * 获取验证码
     */
    @POST("/api/index/getCodeByPhone")
    fun getCodeByPhone(@Body tableKind: RequestBody): Observable<GetCodeEntity>

    /**
     * 首页消息
     */
    @POST("/api/index/getIndexMsg")
    fun getIndexMsg(@Body tableKind: RequestBody): Observable<HomeMsgEntity>

    /**
     * 用户消息
     */
    @POST("/api/user/getUserMsg")
    fun getUserMsg(@Body tableKind: RequestBody): Observable<HomeMsgEntity>

    /**
     * 首页-商品搜索
     */
    @POST("/api/product/searchGoods")
    fun getSearchGoods(@Body tableKind: RequestBody): Observable<HotGoodsEntity>

    /**
     * 首页-商家搜索
     */
    @POST("/api/business/searchBusinessList ")
    fun shopSearch(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ShopInfo>>

    /**
     * 首页-热门商品
     */
    @POST("/api/product/hotCommodity")
    fun hotCommodity(@Body tableKind: RequestBody): Observable<HotGoodsEntity>

    /**
     * 首页-上拉加载更多视频
     */
    @POST("/api/video/getIndexVideo")
    fun getIndexVideo(@Body params: ArrayMap<String, Any>): Observable<BaseListResult<ShopVideo>>

    /**
     * 搜索列表
     */
    @POST("/api/index/indexSearch")
    fun indexSearch(@Body params: ArrayMap<String, Any>): Observable<BaseListResult<ShopVideo>>

    /**
     * 搜索列表-上拉加载更多视频
     */
    @POST("/api/video/getIndexVideo")
    fun getMoreVideo(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ShopVideo>>

    /**
     * 主页中部banner轮播图
     */
    @POST("/api/index/getIndexMidBanner")
    fun getIndexMidBanner(@Body tableKind: RequestBody): Observable<BannerEntity>

    /**
     * 首页附近门店
     */
    @POST("/api/index/getIndexShop")
    fun getIndexShop(@Body tableKind: RequestBody): Observable<NearbyStoresEntity>

    /**
     * 首页-点赞视频
     */
    @POST("/api/video/getLikeVideo")
    fun getLikeVideo(@Body tableKind: RequestBody): Observable<BaseListResult<ShopVideo>>

    /**
     * 根据省市区获取省市区层级信息
     */
    @POST("/api/index/getAreaValue")
    fun getAreaValue(@Body tableKind: RequestBody): Observable<AreaValueEntity>

    /**
     * //上报设备号
     */
    @POST("/api/user/deviceNumberSave")
    fun saveDeviceToken(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *  //注册
     */
    @POST("/api/index/userRegister")
    fun userRegister(@Body tableKind: RequestBody): Observable<GetCodeEntity>


    /**
     *   //获取商家入驻须知
     */
    @POST("/api/user/merchantWillMoveInto")
    fun merchantWillMoveInto(@Body params: ArrayMap<String, Any>): Observable<MerchantsEntity>

    /**
     *  //忘记密码
     */
    @POST("/api/index/forgetPassword")
    fun forgetPassword(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *  //修改密码
     */
    @POST("/api/user/saveMyPwd")
    fun getSaveMyPwd(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *  //校验用户token
     */
    @POST("/api/index/checkUserToken")
    fun checkUserToken(@Body tableKind: RequestBody): Observable<CommonEntity>


    /**
     *  //获取代理区域
     */
    @POST("/api/index/getAgentArea")
    fun getAgentArea(@Body tableKind: RequestBody): Observable<AgentAreaEntity>


    /**
     *  //申请/获取城市合伙人/获取合伙人费用
     */
    @POST("/api/user/userCityApply")
    fun getUserCityApply(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *  //申请/获取普通合伙人/获取普通合伙人费用
     */
    @POST("/api/user/userPartnerApply")
    fun getUserPartnerApply(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *  //获取首页系统消息
     */
    @POST("/api/index/getSystem")
    fun getSystem(@Body tableKind: RequestBody): Observable<SystemEntity>


    /**
     *  //获取邀请好友数据
     */
    @POST("/api/user/getGainData")
    fun getGainData(@Body tableKind: RequestBody): Observable<InviteFriendsEntity>

    /**
     *  //商品收藏
     */
    @POST("/api/product/good_collect")
    fun getGoodCollect(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *首页-首页直播
     */
    @GET("/api/Live/getLiveVersion")
    fun getLiveVersion(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseTResult<Long>>

    /**
     * Sends its parameters as a query string, one name=value pair per map entry, using each
     * value's string form. Retrofit throws IllegalArgumentException while building the request if
     * any key or value in the map is null, so callers must keep nulls out. The reply is typed
     * exactly like getLiveVersion's, a BaseTResult carrying a Long, so both results can go through
     * the same handling.
     */
    @GET("/api/Live/updateLiveVersion")
    fun updateLiveVersion(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseTResult<Long>>

    /**
     * Posts the map as the body, and the reply is declared as a BaseTResult whose payload is a
     * List of LiveRoom. That is a different wrapper type from the BaseListResult that
     * getLiveReplay declares for the same element type. Keep the declared type when changing
     * callers, since the converter parses the reply into exactly that shape.
     */
    @POST("/api/Live/getLiveList")
    fun getLiveList(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<LiveRoom>>>

    /**
     * 首页-获取城市服务商列表
     */
    @POST("/api/user/getCityData")
    fun getCityData(@Body tableKind: RequestBody): Observable<CityDeveloperListEntity>

    /**
     * 生活页-获取直播房间状态信息
     */
    @POST("/api/Live/getStatus")
    fun getLiveRoomStatus(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ArrayMap<String, String>>>


    /**
     * Sends a RequestBody the caller built, unchanged, so the caller decides both the encoding and
     * the content type. The reply is parsed as CommonEntity, the same shape that most of the
     * Observable-style write actions here return. Callers chain it with Observable operators, not
     * the Flowable ones used by the map-based endpoints.
     */
    @POST("/api/user/addBank")
    fun addBank(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 获取银行列表
     */
    @POST("/api/index/getBank")
    fun getBank(@Body tableKind: RequestBody): Observable<BankNamelistEntity>

    /**
     * 用户提现
     */
    @POST("/api/user/userWithdraw")
    fun getUserWithdraw(@Body tableKind: RequestBody): Observable<CommonEntity>


    /**
     * 视频点赞
     */
    @POST("/api/video/videoLike")
    fun getVideoLike(@Body tableKind: RequestBody): Observable<CommonEntity>


    /**
     * 开通视频评论
     */
    @POST("/api/video/videoComment")
    fun getVideoComment(@Body tableKind: RequestBody): Observable<VideocommentEntity>


    /**
     * 查询直播列表中的礼物
     */
    @GET("/api/live/getLiwuList")
    fun getGifts(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseListResult<Gift>>

    /**
     * 直播间送礼物
     */
    @POST("/api/live/sendGift")
    fun sendGift(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 查询直播列表中的金币充值金额
     */
    @GET("/api/live/getCurrencyStandard")
    fun getGolds(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseListResult<Gold>>

    /**
     * 直播间充值套餐
     */
    @POST("/api/live/getRoomCombo")
    fun rechargeValue(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ArrayMap<String, String>>>

    /**
     * 申请入驻直播室
     */
    @POST("/api/Live/hostApplication")
    fun applyLiveRoom(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取我的当前直播室的状态
     */
    @POST("/api/Live/getMyApplyInfo")
    fun getMyApplyInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<LiveRoom>>

    /**
     * 查询我的直播金币
     */
    @GET("/api/live/getCurrencyBalance")
    fun queryMyLiveGold(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseTResult<Double>>

    /**
     * 观众加入直播间
     */
    @GET("/api/live/turnoverChat")
    fun joinChatRoom(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取直播间的观众信息
     */
    @GET("/api/live/getLiveUserList")
    fun getChatRoomMember(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseTResult<ChatRoomMemberResult>>

    /**
     * 直播支付
     */
    @POST("/api/live/comboPayData")
    fun liveRecharge(@Body params: ArrayMap<String, Any>): Flowable<RechargePayEntity>

    /**
     * 关闭直播间
     */
    @GET("/api/live/shutLive")
    fun shutLive(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 观众离开直播间
     */
    @GET("/api/live/quitChat")
    fun leaveChatRoom(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 直播间推荐商品
     */
    @POST("/api/live/recommendGood")
    fun recommendGood(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取直播间推荐商品
     */
    @POST("/api/live/getRecommendGood")
    fun getRecommendGood(@Body params: ArrayMap<String, Any>): Flowable<ProductDetailsEntity>

    /**
     * 首页---下拉刷新---查找好物-推荐分类
     */
    @POST("/api/Autotrophy/getGoodsList")
    fun queryProducts(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ProductsResult>>

    /**
     * 查询直播间商品列表
     */
    @POST("/api/Live/getGoodsList")
    fun queryProductByUserId(@Body params: ArrayMap<String, Any>): Flowable<ShopProductData>

    /**
     * 获取自营分类
     */
    @POST("/api/Autotrophy/getAutotrophyCate")
    fun getAutotrophyCate(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<Label>>

    /**
     * 加入购物车
     */
    @POST("/api/cart/addMyChat")
    fun getAddMyChat(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 获取购物车
     */
    @POST("/api/cart/getMyCart")
    fun getMyCart(@Body params: ArrayMap<String, Any>): Observable<CartEntity>

    /**
     *编辑购物车商品数量
     */
    @POST("/api/cart/editCartGoodsNum")
    fun editCartGoodsNum(@Body params: ArrayMap<String, Any>): Flowable<CommonEntity>

    /**
     *获取商品详情
     */
    @POST("/api/product/getGoodInfo")
    fun getProductDetails(@Body tableKind: RequestBody): Observable<ProductDetailsEntity>

    /**
     *获取商品详情
     */
    @POST("/api/product/getGoodInfo")
    fun queryProductDetails(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ProductResult>>

    /**
     * 获取附近商家
     */
    @POST("/api/Business/getBusinessList")
    fun getBusinessList(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<ShopInfo>>>

    /**
     * 获取商家分类
     */
    @POST("/api/Business/getCategory")
    fun getCategory(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<Label>>

    /**
     *删除购物车商品
     */
    @POST("/api/cart/delMyCart")
    fun getDelMyCart(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     *获取商户商品列表
     */
    @POST("/api/product/getGoodsList")
    fun getGoodsList(@Body tableKind: RequestBody): Observable<ThirdLvGoodsListEntity>

    /**
     *获取店铺商品列表
     */
    @POST("/api/product/getGoodsList")
    fun getGoodsList(@Body params: ArrayMap<String, Any>): Flowable<ShopProductData>

    /**
     * 获取我的下级列表
     */
    @POST("/api/user/getMyJunior")
    fun getMyJunior(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<Team>>

    /**
     * Shares its path with the later getMyTeam overload that takes a RequestBody and returns an
     * Observable of MyFriendsEntity. Kotlin picks between the two by the static type of the
     * argument: an ArrayMap reaches this one, and a RequestBody reaches the other, with a
     * different result model. The payload here is declared as a map from String to Int, so
     * ArrayMap.get returns null rather than zero for any key the server leaves out.
     */
    @POST("/api/user/getMyTeam")
    fun getMyTeam(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ArrayMap<String, Int>>>

    /**
     *购物车结算
     */
    @POST("/api/order/placeOnOrder")
    fun getConfirmOrder(@Body params: ArrayMap<String, Any>): Observable<BaseTResult<ArrayMap<String, String>>>

    /**
     * 结算查询收货地址
     */
    @POST("/api/user/getMyAddress")
    fun getMyAddress(@Body tableKind: RequestBody): Observable<MyAddressEntity>


    /**
     * 查询用户商家优惠券
     */
    @POST("/api/user/getUserCouponList")
    fun getUserCouponList(@Body params: ArrayMap<String, Any>): Flowable<MyCouponEntity>

    /**
     * 第三方门店详情
     */
    @POST("/api/index/getShopInfo")
    fun getShopInfo(@Body tableKind: RequestBody): Observable<ShopInfoEntity>

    /**
     * 订单状态
     */
    @POST("/api/order/orderStatus")
    fun getOrderStatus(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 订单数量
     */
    @POST("/api/order/orderCount")
    fun getOrderCount(@Body tableKind: RequestBody): Observable<OrderNumEntity>

    /**
     * 删除订单
     */
    @POST("/api/order/delOrder")
    fun getDelOrder(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 申请售后
     */
    @POST("/api/order/orderSales")
    fun getOrderSales(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 第三方门店------购物车数量
     */
    @POST("/api/cart/getCartCount")
    fun getCartCount(@Body tableKind: RequestBody): Observable<CarNumEntity>

    /**
     * 个人信息
     */
    @POST("/api/user/getUserInfo")
    fun getUserInfo(@Body tableKind: RequestBody): Observable<PersonalEntity>

    /**
     *数据保存
     */
    @POST("/api/user/userDataSave")
    fun userDataSave(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 第三方门店----商家收款
     */
    @POST("/api/Merchant/gathering")
    fun getGathering(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 个人信息-充值中心
     */
    @POST("/api/Recharge/voucherCenter")
    fun getVoucherCenter(@Body tableKind: RequestBody): Flowable<RechargePayEntity>

    /**
     * 充值列表
     */
    @POST("/api/Recharge/getRechargeList")
    fun getRechargeList(@Body tableKind: RequestBody): Observable<RechargeEntity>

    /**
     * 取消充值订单
     */
    @POST("/api/Recharge/canceOrder")
    fun getCanceOrder(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 充值订单确认收货
     */
    @POST("/api/Recharge/confirmReceipt")
    fun getConfirmReceipt(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 个人信息----配送位置查询
     */
    @POST("/api/index/getLogistics")
    fun getLogistics(@Body tableKind: RequestBody): Observable<EDeliveryEntity>

    /**
     * 个人信息-用户收藏三级页面
     */
    @POST("/api/product/foodCollection")
    fun getFoodCollection(@Body tableKind: RequestBody): Observable<VipGoodsEntity>

    /**
     * 个人信息-三级页面会员
     */
    @POST("/api/product/memberShip")
    fun getMemberShip(@Body tableKind: RequestBody): Observable<VipGoodsEntity>

    /**
     * 个人信息-商家提现
     */
    @POST("/api/Merchant/merchantsWithdrawal")
    fun getMerchantsWithdrawal(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 个人信息-元素明细
     */
    @POST("api/user/getBalanceLog")
    fun getBalanceLog(@Body tableKind: RequestBody): Observable<GoldCountEntity>

    /**
     * 个人信息-积分明细
     */
    @POST("api/user/getIntegralLog")
    fun getIntegralLog(@Body tableKind: RequestBody): Observable<GoldCountEntity>

    /**
     * 个人信息-金币明细
     */
    @POST("/api/user/getGoldLog")
    fun getGoldLog(@Body tableKind: RequestBody): Observable<GoldCountEntity>

    /**
     * 第三方门店----店铺概况
     */
    @POST("/api/Merchant/businessSituation")
    fun getBusinessSituation(@Body tableKind: RequestBody): Observable<BusinessOverviewEntity>

    /**
     * 第三方门店----店铺收款
     */
    @POST("/api/Merchant/getOrderData")
    fun getMserchanScan(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 第三方门店----商户中心
     */
    @POST("/api/Merchant/getMerchanInfo")
    fun getMerchanInfo(@Body params: ArrayMap<String, Any>): Flowable<MerchantCenterEntity>

    /**
     * 第三方门店----顾客数量
     */
    @POST("/api/Merchant/numberCustomer")
    fun numberCustomer(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<FocusData>>>

    /**
     * 第三方门店----收款/退款
     */
    @POST("/api/user/getOrderData")
    fun getOrderData(@Body tableKind: RequestBody): Observable<PayOrderDataEntity>

    /**
     * 第三方门店----打开促销
     */
    @POST("/api/merchant/saveStatus")
    fun getSaveStatus(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 第三方门店----商户中心余额转账
     */
    @POST("/api/merchant/balanceConversion")
    fun balanceConversion(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 个人中心---申请记录
     */
    @POST("/api/user/whetherApply")
    fun whetherApply(@Body tableKind: RequestBody): Observable<WhetherApplyEntity>

    /**
     * 售后详情
     */
    @POST("/api/order/explainInfo")
    fun getExplainInfo(@Body tableKind: RequestBody): Observable<AfterServiceDetailsEntity>

    /**
     * 结算自提获取验证码
     */
    @POST("/api/order/user_documents")
    fun getUserDocuments(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 支付页面,获取第三方门店
     */
    @POST("/api/business/getBusinesInfo")
    fun getBusinesInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ShopInfo>>

    /**
     * 支付页面,判断是否使用优惠券,积分,元素
     */
    @POST("/api/order/orderPay")
    fun getOrderPay(@Body tableKind: RequestBody): Observable<OrderPayEntity>

    /**
     * 个人中心-余额明细
     */
    @POST("/api/user/getMoneyLog")
    fun getMoneyLog(@Body tableKind: RequestBody): Observable<GoldCountEntity>

    /**
     * 个人中心-余额明细
     */
    @POST("/api/user/getMoneyLogNew")
    fun getMoneyLogNew(@Body params: ArrayMap<String, Any>): Flowable<GoldCountEntity>

    /**
     * 个人中心-消费记录
     */
    @POST("/api/user/getConsumptionTraces")
    fun getConsumptionTraces(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<MoneyLogByShopEmpty>>>

    /**
     * 个人中心-我的好友/粉丝(个人中心,帮主管理好友)
     */
    @POST("/api/user/getMyTeam")
    fun getMyTeam(@Body tableKind: RequestBody): Observable<MyFriendsEntity>

    /**
     * 个人中心-收货地址
     */
    @POST("/api/user/updateAddress")
    fun updateAddress(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 删除地址
     */
    @POST("/api/user/delMyAddress")
    fun delMyAddress(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 删除订单记录
     */
    @POST("/api/order/delRecordOrder")
    fun getDelRecordOrder(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 下级商家
     */
    @POST("/api/user/getLowerShop")
    fun getLowerShop(@Body tableKind: RequestBody): Observable<ShopNumEntity>

    /**
     * 我的好友
     */
    @POST("/api/user/getLowerUser")
    fun getLowerUser(@Body tableKind: RequestBody): Observable<AmountConsumptionEntity>

    /**
     * 商家订单管理列表
     */
    @POST("/api/merchant/getMyOrderList")
    fun getMyOrderList(@Body tableKind: RequestBody): Observable<OrderManagementEntity>

    /**
     * 我的主页
     */
    @POST("/api/user/getMyHomepage")
    fun getMyHomepage(@Body tableKind: RequestBody): Observable<AnchorEntity>

    /**
     * 关注用户
     */
    @POST("/api/user/userBeFocused")
    fun getUserBeFocused(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 视频评论列表
     */
    @POST("/api/video/getVideoCommentList")
    fun getVideoCommentList(@Body tableKind: RequestBody): Observable<VideocommentEntity>

    /**
     * 商家中心----设置/保存支付二维码
     */
    @POST("/api/user/getUserPayQr")
    fun getUserPayQr(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 个人中心--收藏列表
     */
    @POST("/api/user/getUserCollectList")
    fun getUserCollectList(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<CollectData>>>

    /**
     * 个人中心--关注列表
     */
    @POST("/api/user/iFocusOn")
    fun iFocusOn(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<FocusData>>>

    /**
     * 个人中心--粉丝列表
     */
    @POST("/api/user/attentionToMy")
    fun attentionToMy(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<FocusData>>>

    /**
     * 个人中心--下级用户列表
     */
    @POST("/api/user/getUserJunior")
    fun getUserJunior(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<FocusData>>>

    /**
     * 生活--直播--红包
     */
    @POST("/api/user/getRedPacket")
    fun getRedPacket(@Body tableKind: RequestBody): Observable<RedPacketEntity>

    /**
     * 生活-直播-开启直播
     */
    @POST("/api/Live/getLivePush")
    fun getLivePush(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<LiveRoom>>

    /**
     * 生活-直播-观看直播
     */
    @POST("/api/Live/getLivePlay")
    fun getLivePlay(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<String>>

    /**
     * 生活-直播-直播类型
     */
    @POST("/api/Live/getLiveType")
    fun getLiveType(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<Label>>>

    /**
     * 获取直播回看视频列表
     */
    @POST("/api/live/getBackList")
    fun getLiveReplay(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<LiveRoom>>

    /**
     * 删除我的直播回看
     */
    @POST("/api/live/delMyBack")
    fun delMyBack(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    @POST("/api/video/UploadShortVideos")
    fun getUploadShortVideos(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * Uses the same BaseListResult of ShopVideo that getMoreVideo, getLikeVideo, indexSearch and
     * getIndexVideo use, so one item model covers all of these lists. Like getMoreVideo and unlike
     * the other three, it is consumed as a Flowable.
     */
    @POST("/api/video/getMyVideo")
    fun getMyVideo(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ShopVideo>>

    /**
     * Posts the map and gets back only the bare BaseResult. The caller therefore learns only the
     * outcome; no updated video list comes back in this call's response type, and getMyVideo is
     * the call that returns the list.
     */
    @POST("/api/video/delMyVideo")
    fun delMyVideo(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * Uses the RequestBody and Observable style, even though the video calls around it take maps.
     * The counts are parsed straight into VideoCount, without any of the Base result wrappers.
     */
    @POST("/api/video/getMyCount")
    fun getMyCount(@Body tableKind: RequestBody): Observable<VideoCount>

    /**
     * Returns the same BaseTResult of ProductsResult as queryProducts, so results from either
     * endpoint fit the same product-list model. Only the path and the contents of the map differ
     * between the two calls.
     */
    @POST("/api/Autotrophy/getIdexLehuiGood")
    fun getIdexLehuiGood(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ProductsResult>>

    /**
     * Posts a body the caller built and parses the reply straight into OrderListEntity, without a
     * Base wrapper, so status fields are read from that entity itself.
     */
    @POST("/api/order/getOrderList")
    fun getOrderList(@Body tableKind: RequestBody): Observable<OrderListEntity>

    /**
     * Overloaded by parameter type with the getOrderInfo that takes an ArrayMap, which posts to
     * /api/Participate/getOrderInfo and returns a Flowable of BaseTResult of PinOrder. The two
     * share a name but not a path. A RequestBody argument reaches /api/order/getOrderInfo, and an
     * ArrayMap reaches the Participate endpoint. Changing the argument type at a call site
     * therefore changes which server endpoint is called, with no compile error.
     */
    @POST("/api/order/getOrderInfo")
    fun getOrderInfo(@Body tableKind: RequestBody): Observable<OrderInfoEntity>

    /**
     * The only method in this interface with no parameters. It is a GET with no query string, so
     * every call sends an identical request and the result depends only on the server. The reply
     * is parsed straight into APKResult, and the Flowable emits it once.
     */
    @GET("/api/index/getVersionMessage")
    fun checkAPkVersion(): Flowable<APKResult>

    /**
     * Returns categories as a BaseListResult of Label, the same shape as getAutotrophyCate and
     * getCategory, so one Label model describes the categories from all three. getLiveType and
     * getShopCate also carry Label items, but inside a BaseTResult of List.
     */
    @POST("/api/Integral/getIntegralCate")
    fun getIntegralCate(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<Label>>

    /**
     * Mixes the two styles. It takes an ArrayMap body, as the Flowable endpoints do, but returns
     * an Observable, so callers chain it with Observable operators. The reply is parsed straight
     * into IntegralMallEntity, without a Base wrapper.
     */
    @POST("/api/Integral/getIntegralGoods")
    fun getIntegralGoods(@Body params: ArrayMap<String, Any>): Observable<IntegralMallEntity>

    /**
     * Posts a body the caller built and parses the reply straight into IntegralMallDerailsEntity,
     * in the Observable style.
     */
    @POST("/api/Integral/getIntegralInfo")
    fun getIntegralInfo(@Body tableKind: RequestBody): Observable<IntegralMallDerailsEntity>

    /**
     * Posts a body the caller built to the ordering path of the Integral group and parses the
     * reply as CommonEntity, so no payment payload comes back from this call. getIntegralPay,
     * declared next, is the call in this group that returns RechargePayEntity.
     */
    @POST("/api/Integral/integralGoodsOrdering")
    fun getIntegralGoodsOrdering(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * Returns RechargePayEntity, the same type returned by liveRecharge, getVoucherCenter,
     * groupPlace, paymentOrder and resellOrder, so one payment model serves all of them. All of
     * those others return a Flowable, while this one returns an Observable built from a
     * RequestBody.
     */
    @POST("/api/Integral/getIntegralPay")
    fun getIntegralPay(@Body tableKind: RequestBody): Observable<RechargePayEntity>

    /**
     * Posts to the same /api/Integral/signIn path as signIn below. This variant takes a prebuilt
     * RequestBody and parses the reply as CommonEntity. signIn takes a map and parses BaseResult.
     * Switching a caller from one to the other means changing how it builds the request and how it
     * reads the result.
     */
    @POST("/api/Integral/signIn")
    fun getIntegralSignIn(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * Map-based twin of getIntegralSignIn on the same path. The converter serializes the map
     * instead of the caller supplying a prebuilt body, and the reply type is BaseResult instead of
     * CommonEntity.
     */
    @POST("/api/Integral/signIn")
    fun signIn(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * Posts a body the caller built and parses the reply straight into RecordingEntity.
     * getIntegralOrderInfo, declared next, follows the same Observable style for a single record.
     */
    @POST("/api/Integral/getIntegralOrderList")
    fun getIntegralOrderList(@Body tableKind: RequestBody): Observable<RecordingEntity>

    /**
     * Posts a body the caller built and parses the reply straight into RecordingDetailsEntity, in
     * the same RequestBody and Observable style as the list call above.
     */
    @POST("/api/Integral/getIntegralOrderInfo")
    fun getIntegralOrderInfo(@Body tableKind: RequestBody): Observable<RecordingDetailsEntity>

    /**
     * Returns its payload as an ArrayMap from String to String rather than a dedicated model.
     * Callers read fields by key, ArrayMap.get gives null for any key the server leaves out, and
     * every value arrives as text, so numbers must be parsed by the caller.
     */
    @POST("/api/user/whetherApplyAgency")
    fun whetherApplyAgency(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ArrayMap<String, String>>>

    /**
     * Submits through a RequestBody and returns CommonEntity. whetherApplyAgency, declared just
     * above, is the map-based Flowable call on a neighbouring path and returns its data as string
     * pairs.
     */
    @POST("/api/user/applyAgency")
    fun applyAgency(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * Shares the CommonInvitationEntity reply type with getIsApplyCity, declared next, so the same
     * result model covers both queries. Both take a RequestBody and return an Observable.
     */
    @POST("/api/user/isApplyPartner")
    fun getIsApplyPartner(@Body tableKind: RequestBody): Observable<CommonInvitationEntity>

    /**
     * Same request style and reply type as getIsApplyPartner above; only the path differs.
     */
    @POST("/api/user/isApplyCity")
    fun getIsApplyCity(@Body tableKind: RequestBody): Observable<CommonInvitationEntity>

    /**
     * Opens the Bonus group of endpoints. Most of them return untyped string maps. Here the reply
     * is a BaseListResult in which each item is an ArrayMap from String to String, so each row is
     * read by key, a missing key yields null, and numbers arrive as strings.
     */
    @POST("/api/Bonus/getCurrentRanking")
    fun getCurrentRanking(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ArrayMap<String, String>>>

    /**
     * Same reply shape as getCurrentRanking: a BaseListResult of string-to-string maps. Rows from
     * either call can be read by the same key-based code.
     */
    @POST("/api/Bonus/getFenhongUser")
    fun getFenhongUser(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ArrayMap<String, String>>>

    /**
     * Its items are plain Strings, not maps, so each element is used as text with no field lookup.
     * getMyRank declares the same BaseListResult of String.
     */
    @POST("/api/Bonus/getByNews")
    fun getByNews(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<String>>

    /**
     * Returns a single string-to-string map inside a BaseTResult, not a list, so the caller reads
     * one record by key. getFenhongBalance has the same shape.
     */
    @POST("/api/Bonus/getBonus")
    fun getBouns(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ArrayMap<String, String>>>

    /**
     * A BaseListResult of string-to-string maps, the same shape as getCurrentRanking,
     * getFenhongUser and getMyfenhonglog.
     */
    @POST("/api/Bonus/getEarningsLog")
    fun getEarningsLog(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ArrayMap<String, String>>>

    /**
     * A BaseListResult of string-to-string maps, like getEarningsLog above, so rows from both are
     * read by key in the same way.
     */
    @POST("/api/Bonus/getMyfenhonglog")
    fun getMyfenhonglog(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ArrayMap<String, String>>>

    /**
     * Declares a BaseListResult of String, the same as getByNews, so each element is taken as
     * text.
     */
    @POST("/api/Bonus/getMyRank")
    fun getMyRank(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<String>>

    /**
     * Returns a single string-to-string map inside a BaseTResult, the same shape as getBouns, so
     * any numeric value must be parsed from text by the caller.
     */
    @POST("/api/Bonus/getFenhongBalance")
    fun getFenhongBalance(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<ArrayMap<String, String>>>

    /**
     * Parses into MyCouponEntity, the same type as getUserCouponList. This call is built from a
     * RequestBody and returns an Observable, while getUserCouponList takes a map and returns a
     * Flowable.
     */
    @POST("/api/user/getUserOfflineCoupons")
    fun getUserOfflineCoupons(@Body tableKind: RequestBody): Observable<MyCouponEntity>

    /**
     * The method name and the path differ: the path ends in cardCheck. Look up the path, not the
     * method name, when matching it to server logs. Only the non-generic BaseResult comes back.
     */
    @POST("/api/Card/cardCheck")
    fun secretKey(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * Reads from the same Card path group as secretKey above. The reply is a BaseListResult of
     * SecretKeyLog items built from the posted map.
     */
    @POST("/api/Card/getUseLog")
    fun getUseLog(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<SecretKeyLog>>

    /**
     * 获取分享的图片链接
     */
    @POST("/api/user/getShareResource")
    fun getShareResource(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<SharePageData>>

    /**
     * 售后列表
     */
    @POST("/api/order/getExplainList")
    fun getExplainList(@Body tableKind: RequestBody): Observable<AfterSerViceEntity>

    /**
     * 取消售后
     */
    @POST("/api/order/cancel")
    fun getCancel(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 支付宝在线支付
     */
    @POST("/api/Aalipay/onlineorderplace")
    fun getAliPay(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 保证金下单支付宝支付
     */
    @POST("/api/aalipay/pledgeOrderPlace")
    fun getAliPledgeOrderPlace(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 押金订单充值支付宝
     */
    @POST("/api/aalipay/topUpOrder")
    fun getAliPledgeTopUpOrder(@Body tableKind: RequestBody): Observable<CommonEntity>

    /**
     * 微信在线支付
     */
    @POST("/api/Wechat/onlineorderplace")
    fun getWechat(@Body tableKind: RequestBody): Observable<WxPayEntity>

    /**
     * 购买保证金微信支付
     */
    @POST("/api/wechat/pledgeOrderPlace")
    fun getWXpledgeOrderPlace(@Body tableKind: RequestBody): Observable<WxPayEntity>

    /**
     * 押金账单充值微信支付
     */
    @POST("/api/wechat/topUpOrder")
    fun getWXpledgeTopUpOrder(@Body tableKind: RequestBody): Observable<WxPayEntity>

    /**
     * 消息页面，红点
     */
    @POST("/api/user/getIsUnread")
    fun getIsUnread(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<String>>

    /**
     * 获取分享二维码
     */
    @POST("/api/user/getAppQrcode")
    fun getAppQrcode(@Body tableKind: RequestBody): Observable<ShareEntity>

    /**
     * 获取分享二维码
     */
    @POST("/api/user/getAppQrcode")
    fun getAppShare(@Body params: ArrayMap<String, Any>): Flowable<ShareEntity>

    /**
     * 根据用户id查询自己/下属 商家 列表
     */
    @POST("/api/Agent/getMySonShop")
    fun getMySonShop(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<ThirdNode>>

    /**
     * 根据用户id查询自己下属 合伙人/用户列表
     */
    @POST("/api/Agent/getAgentSon")
    fun getAgentSon(@Body params: ArrayMap<String, Any>): Flowable<AResult>

    /**
     * 领取优惠券
     */
    @GET("/api/Coupon/getCoupon")
    fun getCoupon(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 优惠券列表
     */
    @GET("/api/Coupon/couponIssueList")
    fun couponIssueList(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseListResult<Coupon>>

    /**
     * 获取接力商品分类
     */
    @POST("/api/Product/getShopCate")
    fun getShopCate(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<Label>>>

    /**
     * 获取社区拼接力商品
     */
    @POST("/api/Participate/getShopList")
    fun getSheQuPinProduct(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<Product>>

    /**
     * 获取社区拼接力商品详情
     */
    @POST("/api/Participate/getShopInfo")
    fun getSheQuPinProductInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<Product>>

    /**
     * 社区拼接力商品支付
     */
    @POST("/api/Participate/place")
    fun sheQuPinProductPay(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取社群接力订单
     */
    @POST("/api/Participate/getMyOrder")
    fun getMyOrder(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<PinOrder>>

    /**
     * 获取社群接力订单详情
     */
    @POST("/api/Participate/getOrderInfo")
    fun getOrderInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<PinOrder>>

    /**
     * 获取社群接力团列表
     */
    @POST("/api/Participate/getMyGroupList")
    fun getMyGroupList(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<PinLog>>

    /**
     * 获取社群接力团详情
     */
    @POST("/api/Participate/getMyGroupInfo")
    fun getMyGroupInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<PinLog>>

    /**
     * 社群接力确认接力
     */
    @POST("/api/Participate/orderAffirm")
    fun orderAffirm(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取夺宝商品
     */
    @POST("/api/Treasure/getShopList")
    fun getTreasureProduct(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<Product>>

    /**
     * 获取夺宝商品详情
     */
    @POST("/api/Treasure/getShopInfo")
    fun getTreasureProductInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<Product>>

    /**
     * 购买夺宝商品
     */
    @POST("/api/Treasure/place")
    fun treasureProductPay(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取我的夺宝订单列表
     */
    @POST("/api/Treasure/getMyOrder")
    fun getTreasureOrder(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<PinOrder>>

    /**
     * 获取我的夺宝订单详情
     */
    @POST("/api/Treasure/getOrderInfo")
    fun getTreasureOrderInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<PinOrder>>

    /**
     * 获取我的夺宝团列表
     */
    @POST("/api/Treasure/getMyGroupList")
    fun getTreasureGroupList(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<PinLog>>

    /**
     * 获取我的夺宝团详情
     */
    @POST("/api/Treasure/getMyGroupInfo")
    fun getTreasureGroupInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<PinLog>>

    /**
     * 批量取消收藏
     */
    @POST("/api/product/batchUncollectibles")
    fun batchUncollectibles(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 团油
     */
    @POST("/api/index/tuanyou")
    fun groupByOil(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<String>>

    /**
     * Posts to /api/Platform/userOrder even though the method name points elsewhere, and returns
     * only the bare BaseResult. groupByOil, declared just above, is the neighbouring call and
     * returns a BaseTResult of String instead.
     */
    @POST("/api/Platform/userOrder")
    fun oilOrderTime(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取充值记录
     */
    @POST("/api/recharge/userRechargeLog")
    fun userRechargeLog(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<RechargeLog>>

    /**
     * 充值退款
     */
    @POST("/api/recharge/rechargeRefund")
    fun rechargeRefund(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取退款记录
     */
    @POST("/api/recharge/refundRecord")
    fun refundRecord(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<RechargeBackLog>>

    /**
     * 获取团购商品列表
     */
    @POST("/api/Groupbuying/getGroupList")
    fun getGroupList(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<GroupBuyInfo>>

    /**
     * 获取团购商品详细信息
     */
    @POST("/api/Groupbuying/getGroupInfo")
    fun getGroupProductInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<GroupBuyInfo>>

    /**
     * 团购评价列表
     */
    @POST("/api/Groupbuying/getGroupEvaluate")
    fun getGroupEvaluate(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<GroupBuyInfo.Evaluate>>

    /**
     * 发表评价
     */
    @Multipart
    @POST("/api/Groupbuying/groupEvaluate")
    fun groupEvaluate(@PartMap params: ArrayMap<String, RequestBody>): Flowable<BaseResult>

    /**
     * 团购订单列表
     */
    @POST("/api/Groupbuying/getOrderList")
    fun getGroupOrderList(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<GroupOrder>>

    /**
     * 团购下单
     */
    @POST("/api/Groupbuying/groupPlace")
    fun groupPlace(@Body params: ArrayMap<String, Any>): Flowable<RechargePayEntity>

    /**
     * 团购核销
     */
    @POST("/api/Groupbuying/groupVerify")
    fun groupVerify(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 团购确认收货
     */
    @POST("/api/Groupbuying/takeGood")
    fun groupReceipt(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 删除团购订单
     */
    @POST("/api/Groupbuying/groupOrderDel")
    fun groupOrderDel(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 取消团购订单
     */
    @POST("/api/Groupbuying/groupCancel")
    fun groupCancel(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 获取订单详细信息
     */
    @POST("/api/Groupbuying/getOrderInfo")
    fun getGroupOrderDetail(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<GroupOrder>>

    /**
     * 获取场次详细信息
     */
    @POST("/api/Groupbuying/getSiteList")
    fun getSiteList(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<GroupBuyInfo.Group>>

    /**
     * 跨店铺关注
     */
    @POST("/api/Merchant/acrossShop")
    fun acrossShop(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<List<FocusData>>>

    /**
     * 红包雨设置
     */
    @POST("/api/Packet/getSetting")
    fun getRedRain(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<RadPacketSetting>>

    /**
     * 红包雨设置
     */
    @POST("/api/Packet/setPacket")
    fun setPacket(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * Three paths end in getGoodInfo: /api/product/getGoodInfo is used by getProductDetails and
     * queryProductDetails, /api/Auction/getGoodInfo by getLPProductDetail, and
     * /api/fulu/getGoodInfo by this method. Only this one is a GET. Its map is sent as query
     * parameters, so a null key or value makes Retrofit throw before any request is sent.
     */
    @GET("/api/fulu/getGoodInfo")
    fun getGoodInfo(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseTResult<FLProduct>>

    /**
     * Its name differs from getFlGoodsLists, declared next, by one letter. This one reads
     * /api/fulu/getList and yields FuLu items. Both are GET requests whose map entries become
     * query parameters.
     */
    @GET("/api/fulu/getList")
    fun getFlGoodsList(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseListResult<FuLu>>

    /**
     * Reads /api/fulu/getGoodsList and yields FLProduct items, the same model that getGoodInfo
     * above returns for a single entry. The list rows and the detail result therefore share one
     * type.
     */
    @GET("/api/fulu/getGoodsList")
    fun getFlGoodsLists(@QueryMap params: ArrayMap<String, Any>): Flowable<BaseListResult<FLProduct>>

    /**
     * 获取拍卖商品列表
     */
    @POST("/api/Auction/getGoodList")
    fun getLPProducts(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<LPProduct>>

    /**
     * 获取拍卖商品详情
     */
    @POST("/api/Auction/getGoodInfo")
    fun getLPProductDetail(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<LPProduct>>

    /**
     * 商品购买
     */
    @POST("/api/Auction/paymentOrder")
    fun paymentOrder(@Body params: ArrayMap<String, Any>): Flowable<RechargePayEntity>

    /**
     * 获取拍卖订单列表
     */
    @POST("/api/Auction/getAuctionOrder")
    fun getAuctionOrders(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<LPOrder>>

    /**
     * 获取拍卖订单信息
     */
    @POST("/api/Auction/getAuctionOrderInfo")
    fun getAuctionOrderInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<LPOrder>>

    /**
     * 确认收货
     */
    @POST("/api/auction/takeGood")
    fun takeGood(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 提醒发货
     */
    @POST("/api/Auction/auctionOrder")
    fun auctionOrder(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<Int>>

    /**
     * 获取已购买的转售商品列表
     */
    @POST("/api/Auction/getResellGoods")
    fun getResellGoods(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<LPProduct>>

    /**
     * 已购买的转售商品详情
     */
    @POST("/api/Auction/getResellGoodInfo")
    fun getResellGoodInfo(@Body params: ArrayMap<String, Any>): Flowable<BaseTResult<LPProduct>>

    /**
     * 转售
     */
    @POST("/api/Auction/resellOrder")
    fun resellOrder(@Body params: ArrayMap<String, Any>): Flowable<RechargePayEntity>

    /**
     * 获取转售订单列表
     */
    @POST("/api/Auction/getMyResellOrder")
    fun getMyResellOrder(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<LPZOrder>>

    /**
     * 获取转售的商品列表
     */
    @POST("/api/Auction/getMyPostResell")
    fun getMyPostResell(@Body params: ArrayMap<String, Any>): Flowable<BaseListResult<LPProduct>>

    /**
     * 拍卖-转售
     */
    @POST("/api/Auction/resell")
    fun resell(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

    /**
     * 拍卖-转售发货
     */
    @POST("/api/Auction/resellDelivery")
    fun resellDelivery(@Body params: ArrayMap<String, Any>): Flowable<BaseResult>

}
