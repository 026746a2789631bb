/*
 * Loads one resale product by the "productId" extra and fills the details screen with it. initData
 * calls queryProduct, which closes the screen on an empty id, a failed request, a non-success
 * reply or missing data. Otherwise showProductView fills the banner, texts, remark, shipping line
 * and web content, and wires the pay button. The pay button copies fields of the shown product
 * into an LPOrder and passes it as a Parcelable to the confirm screen.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.tools.config
import com.selretro.lepai.tools.isNull
import com.pigrun.send.util.UIUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import android.widget.ImageView

/**
 * 商品详情
 */
class LPZProductDetailsActivity : CommonActivity() {

    /**
     * Set by showProductView; the pay button's listener reads its own captured productInfo, not
     * this field.
     */
    private var product: LPProduct? = null

    override fun initView(savedInstanceState: Bundle?) {
        // back
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        // title
        findViewById<TextView>(R.id.tvTitle).run {
            text = "乐拍详情"
        }
    }

    override fun initData() {

        queryProduct()
    }

    override fun bindEvent() {

    }

    private fun queryProduct() {

        // A missing extra becomes "" so one check covers both absent and empty ids.
        val goodId: String = intent.getStringExtra("productId") ?: ""

        // When isNull returns true for the id, the screen closes without sending any request.
        if (isNull(goodId, "id is empty")) {
            finish()
            return
        }

        // hideLoading is called in both onSuccess and onFail, so the indicator is cleared on every
        // outcome.
        showLoading("")

        Config.Http.dataApi
            .getResellGoodInfo(Config.Http.baseRequest.also {
                it["good_id"] = goodId
            })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<LPProduct>>(){
                override fun onSuccess(data: BaseTResult<LPProduct>) {
                    hideLoading()

                    if(data.isSuccess) {

                        // A success reply with null data is treated as an error: a toast, then the
                        // screen closes.
                        data.data?.run {
                            showProductView(this)
                        } ?: kotlin.run {
                            toast("未获取到商品信息")
                            finish()
                        }
                    }else {
                        toast(data.msg)
                        finish()
                    }
                }

                override fun onFail(error: NetError) {
                    // After the base handler runs, any network failure also closes the screen.
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })
    }

    private fun showProductView(productInfo: LPProduct) {

        product = productInfo

        // A null image list becomes empty so that config gets a list. The banner click captures
        // this same list, so position indexes the images the banner was given.
        val imgs = productInfo.imgs ?: ArrayList<String>()
        findViewById<Banner>(R.id.bannerCount).run {
            config(this, imgs)
        }

        findViewById<Banner>(R.id.bannerCount).setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                startActivity(Intent(context, PreviewActivity::class.java).putExtra("mFilePath", imgs[position]))
            }
        })

        findViewById<Banner>(R.id.bannerCount).start()

        // title
        findViewById<TextView>(R.id.tvGoodsName).run {
            text = productInfo.title?: ""
        }

        // sub title
        findViewById<TextView>(R.id.tvSubTitle).run {
            text = productInfo.subhead?: ""
        }

        // price
        findViewById<TextView>(R.id.currPrice).run {
            // The price is shown as received, e.g. has_price 99 gives "￥99元".
            text = "￥${productInfo.has_price}元"
        }

        // remark
        if (productInfo.has_describe.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.remarkView).run {
                visibility = View.GONE
            }
        }else {
            findViewById<LinearLayout>(R.id.remarkView).run {
                visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.remark).run {
                text = productInfo.has_describe
            }
        }


        // guide
        findViewById<TextView>(R.id.tvGuide).run {
            text = productInfo.spec ?: ""
        }

        // 邮费
        findViewById<TextView>(R.id.tvDelivery).run {
            // Postage above zero shows the amount, e.g. 8 gives "8元"; zero or negative shows 包邮.
            text = if (productInfo.postage > 0) "${productInfo.postage}元" else "包邮"
        }

        // product details
        UIUtils.Web.createProductDetails(findViewById<WebView>(R.id.mWebView), productInfo.content?:"")

        findViewById<TextView>(R.id.btnPay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                // 下单
                val order = LPOrder()
                order.user_id = productInfo.user_id
                order.img = productInfo.img
                order.title = productInfo.title
                order.id = productInfo.id
                order.price = productInfo.has_price
                order.postage = productInfo.postage
                order.spec = productInfo.spec

                val intent = Intent(context, LPZConfirmActivity::class.java)
                // The cast selects the Parcelable putExtra overload, so the confirm screen
                // receives "order" as a Parcelable.
                intent.putExtra("order", order as Parcelable)
                startActivity(intent, true)
            }
        })
    }

    override fun contentViewId(): Int =
        R.layout.lpz_product_details_activity
}
