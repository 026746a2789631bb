/*
 * Shows one product's details, loaded by the id in the "goodId" extra. initData starts the request
 * in getProductDetails. On success it sets the cart badge and the follow buttons, then showProduct
 * fills the views and wires the clicks. Most purchase clicks open ProductSpecDialog, whose
 * callback either adds to the cart through getAddMyChat or sends a one-item Cart list to
 * ConfirmOrderActivity. The cart badge is refreshed by getCartCount, both directly and through an
 * EventBus event that this activity subscribes to between bindEvent and onDestroy.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.graphics.Paint
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.GlideImageLoader
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.CarNumEntity
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.bean.product.ProductResult
import com.selretro.lepai.bean.product.SpecGroup
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.GoCarModel
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.isNull
import com.pigrun.send.util.UIUtils
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.activity_lh_product_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

class LHProductDetailsActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_lh_product_details
    }

    private val mHomeModel = HomeModel()
    private val mGoCarModel = GoCarModel()
    /**
     * Lazy, so the badge view is built with mContext only on first use, once the activity exists.
     */
    private val mQBadgeView by lazy { QBadgeView(mContext) }
    /**
     * Lazy and kept for the activity's life, so every showDialog call reuses one dialog instance.
     */
    private val mProductDetailsDialog by lazy { ProductSpecDialog(mContext) }

    override fun bindEvent(savedInstanceState: Bundle?) {

        // Falls back to the default title when the starter sends no "title" extra.
        tvTitle.text = intent.getStringExtra("title") ?: "商品详情"

        //注册订阅者
        EventBus.getDefault().register(this)

        //返回
        ivReturn.setOnClickListener { finish() }
        // The badge is attached to the cart button here, but its number is set later from the
        // details response and from getCartCount.
        mQBadgeView
            .setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1))
            .bindTarget(rlGoCar)
        rlGoCar.setOnClickListener {
            startActivity(Intent(mContext, CartActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
    }

    override fun initData() {

        // Assigning the flags draws the original price with a strike-through line.
        tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线

        // A missing extra becomes an empty string before the isNull check; when that check passes,
        // the screen closes without sending any request.
        val id = intent.getStringExtra("goodId") ?: ""
        if (id.isNull("id is null")) {
            finish()
            return
        }

        // The add button stays hidden because nothing in this file makes it visible again. Adding
        // to the cart is still reachable through the dialog opened from llGuide or rlBuy.
        rlAdd.visibility = View.GONE
        getProductDetails(id)

        //获取运费规则
        val satisfyNum = SPUtils.loadString("order_satisfy_num", "")
        val postage = SPUtils.loadString("order_postage", "")
        tvDelivery.text = "满${satisfyNum}包邮,不足另付邮费${postage}元"
    }

    /**
     * Banner positions match the list indexes, so a click at position p previews imagesIn[p].
     * Style 2 is the numeric indicator, as the original comment says.
     */
    private fun banner(imagesIn: List<String>) {
        //数字指示器
        bannerCount.setBannerStyle(2)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setOnBannerListener { position ->
            //跳转至预览
            val path = imagesIn[position]
            startActivity(Intent(mContext, PreviewActivity::class.java).putExtra("mFilePath", path))
        }
        //设置图片集合
        bannerCount.setImages(imagesIn)
        //设置轮播动画
        bannerCount.setBannerAnimation(Transformer.Default)
        //设置是否自动轮播
        bannerCount.isAutoPlay(true)
        //设置轮播图片间隔---
        bannerCount.setDelayTime(3000)
        //设置指示器的位置，居中
        bannerCount.setIndicatorGravity(6)
        //开始轮播
        bannerCount.start()
    }

    fun showDialog(product: Product) {
        // One callback serves all three openers; the type string it receives decides between
        // adding to the cart and buying directly.
        mProductDetailsDialog.show(object : ProductSpecDialog.Callback {

            override fun callback(type: String, productId: String, num: String, spec: SpecGroup.SpecInfo) {
                when (type) {
                    //加入购物车
                    "typeByAdd" -> {
                        // The product id is sent as a string, together with the id of the spec
                        // chosen in the dialog.
                        getAddMyChat(product.id.toString(), num, spec.id)
                    }
                    //直接购买
                    "typeByPay" -> {

                        // Price comes from the chosen spec, not the product. Integer.parseInt
                        // throws NumberFormatException if num is not a plain integer string.
                        val cart = Cart().apply {
                            goods_id = product.id
                            img = product.img ?: ""
                            this.spec = spec.id
                            this.num = Integer.parseInt(num)
                            price = spec.price
                            checked = false
                            title = product.title
                            to_type = product.to_type
                        }

                        // Direct purchase sends a list holding only this cart item, with typeMall
                        // "0", to the order confirmation screen.
                        val list = arrayListOf(cart)
                        val intent = Intent(mContext, ConfirmOrderActivity::class.java)
                            .putExtra("typeMall", "0")
                            .putExtra("list", list)
                        startActivity(intent)
                        mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }

                }
            }

        }, product, false, false)
    }

    private fun showProduct(product: Product) {

        llMain.visibility = View.VISIBLE
        llBottom.visibility = View.VISIBLE

        //设置轮播
        val images = arrayListOf<String>()
        // Each relative image path is prefixed with a fixed host base; when imgs is null, the
        // banner starts with an empty list.
        product.imgs?.forEach {
            images.add("http://shop.example/$it")
        }
        banner(images)

        //名称
        tvGoodsName.text = product.title ?: ""
        //销量
        tvSaleNum.text = "已售${product.sale_num}"
        //价格
        val priceBuy = product.price
        tvGoodsPrice.text = priceBuy ?: "0"
        //原价
        val priceMarket = product.original_price
        tvOldPrice.text = priceMarket ?: "0"

        //商品文案
        tvSubTitle.text = product.sub_title ?: ""

        //加载商品详情
        UIUtils.Web.createProductDetails(mWebView, product.content ?: "")

        //默认规格
        val spec = StringBuilder()
        // Builds the default spec text from the first value of each non-empty group, joined by
        // spaces and trimmed. For example, groups [["Red","Blue"],["L"]] give "Red L"; an empty
        // group adds nothing.
        product.spec?.arr_group?.forEach {
            if (it.value.isNotEmpty()) {
                spec.append(it.value[0]).append(" ")
            }
        }
        tvGuide.text = spec.toString().trim()


        //关注
        btnFocusFalse.setOnClickListener {
            // "1" asks to follow and "2" to unfollow; getGoodCollect swaps the buttons to match
            // after a successful reply.
            getGoodCollect(product.id, "1")
        }
        btnFocusTrue.setOnClickListener {
            getGoodCollect(product.id, "2")
        }
        //规格
        llGuide.setOnClickListener {
            showDialog(product)
        }
        rlAdd.setOnClickListener {
            showDialog(product)
        }
        rlBuy.setOnClickListener {
            showDialog(product)
        }

        btnCall.setOnClickListener {

            val shopUserId = product.shop_user_id ?: ""
            val title = product.shop_title ?: ""

            if (shopUserId.isNull(shopUserId)) {
                toast("未发现客服信息")
                return@setOnClickListener
            }

            // The shop user id is turned into an IM account id before it is passed as "userId",
            // with the product attached for the chat screen.
            val token = Config.SP.getImAccount(shopUserId)
            startActivity(Intent(mContext, ClientActivity::class.java).putExtra("userId", token).putExtra("userName", title).apply {
                putExtra("product", product)
            })
        }
    }

    private fun getProductDetails(id: String) {

        // The loading dialog is cancelled on both the success and failure paths below.
        showLoadingProgress("正在获取")

        val map = Config.Http.getBaseRequest()
        map["good_id"] = id
        // bindToLifecycle ties the subscription to this activity's lifecycle, and applySchedulers
        // sets the threads the request runs and reports on.
        Config.Http.getDataApi().queryProductDetails(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object :
                XSubscriber<BaseTResult<ProductResult>>() {
                override fun onSuccess(t: BaseTResult<ProductResult>) {
                    cancelLoadingProgress()
                    // Every failure here, whether a bad status or a missing good_info, goes
                    // through onFail, which closes the screen.
                    if (t.isSuccess) {

                        if (t.data?.good_info == null) {
                            onFail(NetError("为获取的商品详情"))
                        } else {
                            // A null cart_num shows as 0.
                            mQBadgeView.setBadgeNumber(t.data?.cart_num ?: 0)
                            if (t.data?.is_collect == 1) {
                                btnFocusTrue.visibility = View.VISIBLE
                                btnFocusFalse.visibility = View.GONE
                            } else {
                                btnFocusFalse.visibility = View.VISIBLE
                                btnFocusTrue.visibility = View.GONE
                            }
                            showProduct(t.data?.good_info!!)
                        }

                    } else
                        onFail(NetError(t.msg))
                }

                // Any failure, including ones raised from onSuccess, closes the activity after the
                // base handling.
                override fun onFail(t: NetError) {
                    super.onFail(t)
                    cancelLoadingProgress()
                    finish()
                }

            })

    }

    fun getAddMyChat(goodId: String, num: String, spec: String) {

        // The progress dialog is cancelled in both callbacks, whatever the outcome.
        showLoadingProgress("正在加入")

        mHomeModel.getAddMyChat(goodId, num, spec, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {

                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // This activity also receives this event in onEvent, so after a successful add,
                // getCartCount can run both from here and from the event.
                EventBus.getDefault().post(EventBean(90005, ""))

                getCartCount()
            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }

    fun getGoodCollect(goodId: String, type: String) {

        showLoadingProgress("")

        mHomeModel.getGoodCollect(goodId, type, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {

                cancelLoadingProgress()
                // The buttons change only when result.isSuccess is true; a reply that is not a
                // success changes nothing and shows no message.
                if (result.isSuccess) {
                    // Type "2" (unfollow) shows the not-following button; any other type shows the
                    // following button.
                    if (TextUtils.equals(type, "2")) {
                        btnFocusFalse.visibility = View.VISIBLE
                        btnFocusTrue.visibility = View.GONE
                    } else {
                        btnFocusTrue.visibility = View.VISIBLE
                        btnFocusFalse.visibility = View.GONE
                    }
                }

            }

            override fun onError(error: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error)
            }
        })
    }


    fun getCartCount() {
        // Errors are ignored, so the badge keeps its last number.
        mGoCarModel.getCartCount("", object : BaseCallback<CarNumEntity> {
            override fun onSuccess(result: CarNumEntity) {
                mQBadgeView.setBadgeNumber(result.data)
            }

            override fun onError(error: String) {

            }
        })
    }

    /**
     * 订阅消息
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        val eventType = bean.eventType
        // Only event type 90005 refreshes the cart count; every other event type is ignored.
        if (eventType == 90005) {
            getCartCount()
        }
    }

    override fun onDestroy() {
        // Unregistering pairs with the register call in bindEvent, so events stop reaching this
        // finished activity.
        super.onDestroy()
        //取消订阅
        EventBus.getDefault().unregister(this)
    }

}
