/*
 * Shows one points-mall item and drives its redemption. initData reads the "id" extra, and
 * getIntegralInfo loads the item through PersonalModel. It then fills the image banner, name,
 * stock, points price and detail WebView, and arms the redeem button. That button opens
 * RedeemGoodsActivityDialog for request code 1. When the dialog returns result code 1 with id,
 * quantity, address and pay type, onActivityResult places the order. Every payment outcome,
 * whether from the AliPay listener or an EventBus event of type 33, shows a toast, sets result 1,
 * posts an EventBean of type 90003 and finishes. The EventBus registration made in bindEvent is
 * released in onDestroy.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.GlideImageLoader
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.IntegralMallDerailsEntity
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.dialog.RedeemGoodsActivityDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.wxapi.WxPayHelper
import com.pigrun.send.util.UIUtils
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_integralmall_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class IntegralMallDetailsActivity : BaseAppActivity() {

    /**
     * One model instance serves the load, ordering and payment requests; each call reports back
     * through a BaseCallback.
     */
    private val mPersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Registration is what lets onEvent receive type 33 events; it is paired with unregister
        // in onDestroy so the closed screen stops receiving them.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener { finish() }
    }

    override fun initData() {
        val mId = intent.getStringExtra("id")
        getIntegralInfo(mId)
    }

    private fun getIntegralInfo(mId: String) {
        // The loader is dismissed in both onSuccess and onError, so it does not stay up after the
        // request ends either way.
        showLoadingProgress("正在加载")
        mPersonalModel.getIntegralInfo(mId, object : BaseCallback<IntegralMallDerailsEntity> {
                override fun onSuccess(result: IntegralMallDerailsEntity) {
                    cancelLoadingProgress()

                    val images = arrayListOf<String>()
                    // Each relative image path is prefixed with the mall host to form a full URL.
                    // imgs is force-unwrapped, so a reply whose data or imgs is null throws here
                    // before any text view is filled.
                    result.data?.imgs!!.forEach { images.add("http://mall.example/" + it) }
                    banner(images)

                    // toString on the nullable title renders a missing title as the text "null";
                    // the stock and price labels below behave the same way.
                    tvGoodsName.text = result.data?.title.toString()

                    // For goods_num 5 this reads "剩余：5".
                    tvStock.text = "剩余：${result.data?.goods_num}"

                    tvPrice.text = "${result.data?.integral}积分"

                    // The detail string and the WebView go to UIUtils.Web.createProductDetails
                    // only after all the settings below are applied.
                    val wvDetails = result.data?.detail.toString()

                    // Automatic image loading is on only for API 19 (KITKAT) and later.
                    wvFWB.settings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    // 清除WebView缓存
                    wvFWB.clearCache(true)
                    // 清除浏览历史
                    wvFWB.clearHistory()
                    wvFWB.settings.javaScriptEnabled = false
                    wvFWB.isSaveEnabled = true
                    wvFWB.isVerticalScrollBarEnabled = false
                    wvFWB.isHorizontalScrollBarEnabled = false
                    // Together with clearCache above, LOAD_NO_CACHE means each opening of this
                    // screen fetches the detail content fresh.
                    wvFWB.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                    wvFWB.webChromeClient = object : WebChromeClient() {
                    }
                    wvFWB.settings.blockNetworkImage = false
                    // mixedContentMode only exists from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= 21) {
                        wvFWB.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                    }
                    UIUtils.Web.createProductDetails(wvFWB, wvDetails)

                    // The listener is set only after a successful load, so the button does nothing
                    // until the item is known; the item id travels to the dialog and comes back in
                    // its result.
                    tvRedeemGoods.setOnClickListener {
                        val intent = Intent(mContext, RedeemGoodsActivityDialog::class.java).putExtra("id", result.data?.id.toString())
                        // Request code 1 is the value onActivityResult checks for.
                        startActivityForResult(intent, 1)
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    /**
     * 设置Banner属性
     */
    fun banner(imagesIn: List<String>) {
        bannerCount.setBannerStyle(2)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(imagesIn)
        // The listener indexes the same list passed to setImages, so a tapped position maps to the
        // URL of the image shown and opens it in PreviewActivity.
        bannerCount.setOnBannerListener { position ->
            startActivity(
                Intent(
                    mContext,
                    PreviewActivity::class.java
                )
                    .putExtra("mFilePath", imagesIn[position])
            )
        }
        bannerCount.setBannerAnimation(Transformer.Default)
        bannerCount.isAutoPlay(true)
        bannerCount.setDelayTime(3000)
        bannerCount.setIndicatorGravity(6)
        // start is called last, after images, loader, animation, autoplay and the 3000 ms slide
        // delay are configured.
        bannerCount.start()
    }

    private fun getIntegralGoodsOrdering(mId: String, edNum: String, addressId: String, payType: String) {
        // All four strings come unchanged from the dialog's result intent.
        showLoadingProgress("正在下单")
        mPersonalModel.getIntegralGoodsOrdering(mId, edNum, addressId, payType, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // A reply delivered through onSuccess can still carry isSuccess false; then only
                // its msg is toasted and the screen stays open.
                if (result.isSuccess) {
                    // Confirming the dialog closes this screen; cancelling leaves it open.
                    MessageDialog(mContext!!).showView(object : MessageDialog.DialogEvent {
                        override fun onTrue() {
                            finish()
                        }

                        override fun onCancel() {

                        }
                    }, true, result.msg)
                } else {
                    EasyToast.DEFAULT.show(result.msg)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Requests payment data for an order, then picks the channel by payType: "10" passes pay_str
     * to AliPayHelper, "20" passes the whole data object to WxPayHelper, and any other value does
     * nothing.
     */
    fun getIntegralPay(orderId: String, payType: String) {
        mPersonalModel.getIntegralPay(orderId, object : BaseCallback<RechargePayEntity> {
            override fun onSuccess(result: RechargePayEntity) {
                when (payType) {
                    "10" ->         //支付宝
                        mAliPayHelper.aliPay(result.data?.pay_str!!, mContext!!, object : AliPayHelper.PayListener {
                                override fun onCancel() {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show("用户已取消支付")
                                    setResult(1)
                                    EventBus.getDefault().post(EventBean(90003, ""))
                                    finish()
                                }

                                override fun onSuccess() {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show("支付成功")
                                    setResult(1)
                                    EventBus.getDefault().post(EventBean(90003, ""))
                                    finish()
                                }

                                override fun onError() {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show("支付失败")
                                    setResult(1)
                                    EventBus.getDefault().post(EventBean(90003, ""))
                                    finish()
                                }
                            })
                    "20" ->         //微信
                        mWxPayHelper.wxPay(result.data!!)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Both helpers are lazy, so each is created on first use in getIntegralPay and not when the
     * screen opens.
     */
    private val mAliPayHelper by lazy { AliPayHelper() }

    private val mWxPayHelper by lazy { WxPayHelper() }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only type 33 events are handled. The position string selects the outcome, and a null
        // position or any value other than "0", "-1" or "-2" is ignored.
        if (bean.eventType == 33) {
            bean.position?.let {
                when (bean.position) {
                    "0" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付成功")
                        // setResult(1) is called before finish so the caller receives result code
                        // 1 for success, failure and cancel alike.
                        setResult(1)
                        EventBus.getDefault().post(EventBean(90003, ""))
                        finish()
                    }
                    "-1" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("支付失败")
                        setResult(1)
                        EventBus.getDefault().post(EventBean(90003, ""))
                        finish()
                    }
                    "-2" -> {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("用户取消支付")
                        setResult(1)
                        EventBus.getDefault().post(EventBean(90003, ""))
                        finish()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An order starts only for request 1 with result code 1 and a non-null intent; any other
        // return from the dialog does nothing.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            val id = data.getStringExtra("id")
            val edNum = data.getStringExtra("edNum")
            val addressId = data.getStringExtra("addressId")
            val payType = data.getStringExtra("payType")
            getIntegralGoodsOrdering(id, edNum, addressId, payType)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(): Int {
        // This layout supplies the synthetic views used above, such as wvFWB, bannerCount and
        // tvRedeemGoods.
        return R.layout.activity_integralmall_details
    }
}
