/*
 * Shows one product and lets the user act on it. The product id comes from the launching intent
 * and is fetched from the server, and the response fills the image banner, prices, spec summary,
 * web description and favourite buttons. The spec dialog handles both add-to-cart and buy-now, and
 * a button opens a chat with the shop. The cart badge on rlGoCar takes its first count from the
 * details response, then refreshes through getCartCount after an add or when an EventBus event of
 * type 90005 arrives. The activity registers with EventBus in bindEvent and unregisters in
 * onDestroy.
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
import android.widget.TextView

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

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_product_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import q.rorbin.badgeview.QBadgeView

class ProductDetailsActivity : BaseAppActivity() {
    /**
     * Created on first use, then the same dialog instance is reused for every showDialog call.
     */
    private val mProductDetailsDialog: ProductSpecDialog by lazy {
        ProductSpecDialog(mContext)
    }

    private val mHomeModel = HomeModel()
    private val mGoCarModel = GoCarModel()

    /**
     * When true, btnCall closes this screen instead of opening ClientActivity; read from the
     * intent extra "formClient", default false.
     */
    private var formClient = false
    /**
     * Created on first use and bound to rlGoCar in bindEvent; its number is set by the details
     * response and by getCartCount.
     */
    private val mQBadgeView: QBadgeView by lazy {
        QBadgeView(mContext)
    }

    override fun initView(): Int {
        return R.layout.activity_product_details
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Uses the caller's "title" extra, falling back to the default Chinese title when the
        // extra is absent.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title") ?: "商品详情"
        formClient = intent.getBooleanExtra("formClient", false)
        // EventBus keeps a reference to this activity until the matching unregister in onDestroy.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            finish()
        }

        mQBadgeView.setBadgeBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.color_red1
            )
        )
            .bindTarget(rlGoCar)

        rlGoCar.setOnClickListener {
            startActivity(Intent(mContext, CartActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

    }

    override fun initData() {
        tvOldPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
        var goodId = intent.getStringExtra("goodId") ?: ""
        // When isNull reports the id as missing, the screen closes before any request is sent.
        if (isNull(goodId, "id is null")) {
            finish()
            return
        }
        getProductDetails(goodId)
        // Both values are read as stored text and default to empty; stored values "99" and "10"
        // make the label read 满99包邮,不足另付邮费10元.
        val getPrice = SPUtils.loadString("order_satisfy_num", "")
        val postage = SPUtils.loadString("order_postage", "")
        tvDelivery.text = "满${getPrice}包邮,不足另付邮费${postage}元"
    }


    /**
     * Clicking a banner image opens PreviewActivity with the URL at that position in imagesIn, so
     * the click index and the image list stay in step.
     */
    private fun banner(imagesIn: List<String>) {
        bannerCount.setBannerStyle(2)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(imagesIn)
        bannerCount.setOnBannerListener { position ->
            startActivity(
                Intent(mContext, PreviewActivity::class.java).putExtra(
                    "mFilePath",
                    imagesIn[position]
                )
            )
        }
        bannerCount.setBannerAnimation(Transformer.Default)
        bannerCount.isAutoPlay(true)
        bannerCount.setDelayTime(3000)
        bannerCount.setIndicatorGravity(6)
        //banner设置方法全部调用完毕时最后调用
        bannerCount.start()
    }

    private fun showDialog(product: Product) {
        mProductDetailsDialog.show(object : ProductSpecDialog.Callback {
            // "typeByAdd" adds to the cart with the chosen count and spec id; "typeByPay" skips
            // the cart and goes straight to order confirmation; any other type does nothing.
            override fun callback(type: String, productId: String, num: String, spec: SpecGroup.SpecInfo) {
                when (type) {
                    "typeByAdd" -> {
                        getAddMyChat(product.id.toString(), num, spec.id)
                    }

                    "typeByPay" -> {
                        // Buy-now sends a one-item list with the same shape as cart items, so
                        // ConfirmOrderActivity can read it the same way as a cart checkout.
                        val list = arrayListOf(
                            Cart().apply {
                                //添加选中商品
                                goods_id = product.id
                                img = product.img ?: ""
                                this.spec = spec.id
                                // The dialog hands the count over as text; toInt throws if the
                                // text is not a whole number.
                                this.num = num.toInt()
                                price = spec.price
                                checked = false
                                title = product.title
                                to_type = product.to_type
                            }
                        )
                        startActivity(
                            Intent(mContext, ConfirmOrderActivity::class.java)
                                .putExtra("typeMall", "0")
                                .putExtra("list", list as Serializable)
                        )
                        mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }
                }
            }
        }, product, true)
    }

    /**
     * The click listeners set up here keep a reference to this product, so every dialog, favourite
     * and chat action uses the data from the latest details response.
     */
    private fun showProduct(product: Product) {
        llMain.visibility = View.VISIBLE

        llBottom.visibility = View.VISIBLE

        val imgs = ArrayList<String>()
        product.imgs?.forEach {
            // Each image path from the server gets a fixed host prefix; when imgs is null the
            // banner is started with an empty list.
            imgs.add("http://shop.example/$it")
        }
        banner(imgs)
        tvGoodsName.text = product.title ?: ""
        tvSaleNum.text = "已售${product.sale_num}"
        tvGoodsPrice.text = product.price ?: "0"
        tvOldPrice.text = product.original_price ?: "0"
        tvSubTitle.text = product.sub_title ?: ""
        UIUtils.Web.createProductDetails(mWebView, product.content ?: "")
        val builder = StringBuilder()
        // Builds the default spec label from the first value of each non-empty group; groups [red,
        // blue] and [M] give "red M", and trim drops the trailing space.
        product.spec?.arr_group?.forEach {
            if (it.value.isNotEmpty()) {
                builder.append(it.value[0])
                builder.append(" ")
            }
        }
        tvGuide.text = builder.toString().trim()

        //收藏
        btnFocusFalse.setOnClickListener {
            // Type "1" adds the product to favourites and "2" removes it; the buttons swap only
            // after the server replies.
            getGoodCollect((product.id ?: ""), "1")
        }

        //点击移除
        btnFocusTrue.setOnClickListener {
            getGoodCollect((product.id ?: ""), "2")
        }

        //选择规格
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
            if (formClient) {
                finish()
                return@setOnClickListener
            }

            val userId = product.shop_user_id ?: ""
            val userName = product.shop_title ?: ""

            // When the product has no shop user id, a toast is shown and no chat screen is opened.
            if (isNull(userId, userId)) {
                toast("未发现客服信息")
                return@setOnClickListener
            }

            // The chat is addressed by the IM account that Config.SP derives from the shop user
            // id, not by the raw id.
            val imAccount = Config.SP.getImAccount(userId)

            startActivity(
                Intent(mContext, ClientActivity::class.java)
                    .putExtra("userId", imAccount)
                    .putExtra("userName", userName)
                    .putExtra("product", product as Serializable)
            )
        }

    }

    /**
     * 获取商品详情
     */
    private fun getProductDetails(goodId: String) {
        showLoadingProgress("正在获取")
        val map = Config.Http.baseRequest
        map["good_id"] = goodId
        // bindToLifecycle ties the request to this activity's lifecycle, so the callback is not
        // delivered after the activity ends.
        Config.Http.dataApi.queryProductDetails(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<ProductResult>>() {
                override fun onSuccess(data: BaseTResult<ProductResult>) {
                    cancelLoadingProgress()
                    if (data.isSuccess) {
                        // A successful reply with no good_info is treated as a failure, so the
                        // screen closes instead of showing an empty layout.
                        if (data.data?.good_info == null) {
                            onFail(NetError("为获取的商品详情"))
                            return
                        } else {
                            // A missing cart_num sets the badge to 0.
                            mQBadgeView.setBadgeNumber(data.data?.cart_num ?: 0)
                            // Only is_collect equal to 1 counts as favourited; any other value,
                            // including null, shows the add-to-favourites button.
                            if (data.data?.is_collect == 1) {
                                btnFocusTrue.visibility = View.VISIBLE
                                btnFocusFalse.visibility = View.GONE
                            } else {
                                btnFocusFalse.visibility = View.VISIBLE
                                btnFocusTrue.visibility = View.GONE
                            }
                            showProduct(
                                data.data?.good_info!!
                            )
                        }
                    } else {
                        onFail(NetError(data.msg))
                    }
                }

                // Every failure path, including server errors routed here by onSuccess, hides the
                // progress and closes the screen.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    cancelLoadingProgress()
                    finish()
                }
            })
    }

    /**
     * 添加到购物车
     */
    private fun getAddMyChat(goodId: String, num: String, spec: String) {
        showLoadingProgress("正在加入")
        mHomeModel.getAddMyChat(goodId, num, spec, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // The 90005 event reaches every registered subscriber, including this activity's
                // own onEvent, so other screens can refresh their cart counts too.
                EventBus.getDefault().post(EventBean(90005, ""))
                getCartCount()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 收藏/取消
     */
    private fun getGoodCollect(goodId: String, type: String) {
        showLoadingProgress("")
        mHomeModel.getGoodCollect(goodId, type, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // When result.isSuccess is false the buttons are left unchanged and no message is
                // shown.
                if (result.isSuccess) {
                    //2取消
                    if (TextUtils.equals(type, "2")) {
                        btnFocusFalse.visibility = View.VISIBLE
                        btnFocusTrue.visibility = View.GONE
                    } else {
                        btnFocusTrue.visibility = View.VISIBLE
                        btnFocusFalse.visibility = View.GONE
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    private fun getCartCount() {
        // Called with an empty argument; errors are ignored, so the badge keeps its previous
        // number.
        mGoCarModel.getCartCount("", object : BaseCallback<CarNumEntity> {
            override fun onSuccess(result: CarNumEntity) {
                mQBadgeView.setBadgeNumber(
                    result.data)
            }

            override fun onError(message: String) {

            }
        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only event type 90005 is handled; every other event type is ignored here.
        when (bean.eventType) {
            90005 -> {
                getCartCount()
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here balances the register call in bindEvent, so EventBus no longer
        // delivers events to the destroyed activity.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
