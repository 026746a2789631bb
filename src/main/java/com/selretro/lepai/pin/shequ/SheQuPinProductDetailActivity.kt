/*
 * Shows one community group-buy product. initView sets up a toolbar that fades in as the
 * collapsing header scrolls. initData fetches the product named by the "id" extra and, on success,
 * showProduct fills the banner, texts, progress, prices, countdown and web content. The product
 * field is set only on that success path, so showProduct, pay and the shop button depend on it; a
 * failed or empty response closes the screen. The loaded values go to the order and shop screens
 * as intent extras.
 */
package com.selretro.lepai.pin.shequ

import android.content.Intent
import android.graphics.Color
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.google.android.material.appbar.AppBarLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.PreviewActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.tools.config
import com.selretro.lepai.view.TimerTextView
import com.selretro.lepai.live.view.MessageDialog
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.she_qu_pin_product_detail_acitivyt.*

class SheQuPinProductDetailActivity : CommonActivity() {

    // Holds the "id" extra, or empty if it is absent; it is sent as the request "id" and passed on
    // to the order screen as "productId".
    private var productId = ""
    // Assigned only in onSuccess; reading it before a successful load throws.
    private lateinit var product: Product
    override fun initView(savedInstanceState: Bundle?) {
        productId = intent.getStringExtra("id") ?: ""
        setSupportActionBar(toolbaretail)
        toolbaretail.setTitleTextColor(Color.WHITE)
        collToolBar.isTitleEnabled = false
        collToolBar.expandedTitleGravity = Gravity.CENTER
        collToolBar.collapsedTitleGravity = Gravity.CENTER
        collToolBar.setExpandedTitleColor(Color.WHITE)
        collToolBar.setCollapsedTitleTextColor(Color.WHITE)

        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                val abs: Int = Math.abs(i)
                // f is the share of the header scrolled away: 0 when fully expanded, 1 when
                // collapsed. For example, i = -150 with a range of 300 gives 0.5, so the
                // background alpha is half of the primary colour's alpha, with fixed RGB.
                val f: Float = Math.abs(i * 1.0f) / appBarLayout!!.totalScrollRange
                val argb: Int = Color.argb((Color.alpha(UIUtils.getColor(R.color.colorPrimary)) * f).toInt(), 237, 92, 34)
                toolbaretail.setBackgroundColor(argb)
                // In the upper half, the toolbar fades out toward the midpoint: abs 75 of 300
                // gives alpha (150 - 75) / 150 = 0.5, and the title is cleared. At exactly the
                // midpoint neither branch runs, so the previous state stays.
                if (abs < appBarLayout.totalScrollRange / 2) {
                    tvTitle.text = ""
                    toolbaretail.alpha = (appBarLayout.totalScrollRange / 2 - abs * 1.0f) / (appBarLayout.totalScrollRange / 2)
                    ivReturn.setImageResource(R.drawable.icon_fanhui)
                } else if (abs > appBarLayout.totalScrollRange / 2) {
                    // Past the midpoint, alpha rises from 0 to 1 at full collapse; abs 225 of 300
                    // gives 75 / 150 = 0.5.
                    val alpha = (abs - appBarLayout.totalScrollRange / 2) * 1.0f / (appBarLayout.totalScrollRange / 2)
                    toolbaretail.alpha = alpha
                    ivReturn.setImageResource(R.drawable.left_return_white)
                    tvTitle.text = "商品详情"
                    toolbaretail.alpha = alpha
                }
            }
        })

        ivReturn.setOnClickListener {
            finish()
        }

    }

    override fun initData() {
        this.showLoading("")
        Config.Http.dataApi.getSheQuPinProductInfo(Config.Http.baseRequest.apply {
            put("id", productId)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<Product>>() {
                    override fun onSuccess(data: BaseTResult<Product>) {
                        hideLoading()
                        // A failed result shows its message and closes the screen; a successful
                        // result with null data closes it without a message.
                        if (data.isSuccess) {
                            if (data.data != null) {
                                product = data.data!!;
                                showProduct()
                            } else {
                                finish()
                            }
                        } else {
                            toast(data.msg)
                            finish()
                        }
                    }

                    override fun onFail(error: NetError) {
                        // The base subscriber handles the error first, then loading is hidden and
                        // the screen closes.
                        super.onFail(error)
                        hideLoading()
                        finish()
                    }
                })
    }

    private fun showProduct() {
        // Each image name gets the host prefix. If there are none, the banner falls back to the
        // single product.img, so it always has at least one entry.
        val list = product.imgs ?: arrayListOf();
        val banners = arrayListOf<String>()
        list.forEach {
            banners.add("http://img.example/" + it)
        }
        if (banners.isEmpty()) {
            banners.add("http://img.example/" + product.img)
        }
        bannerCount.config(banners)
        // it is the clicked banner index into the same list, so the preview receives that image's
        // URL.
        bannerCount.setOnBannerListener{
            val intent = Intent(getContext(), PreviewActivity::class.java)
                    .putExtra("mFilePath", banners[it])
            startActivity(intent, false)
        }
        bannerCount.start()
        tvName.text = product.title ?: ""
        tvSubTitle.text = product.introductory ?: ""
        if (product.introductory.isNullOrEmpty()){
            tvSubTitle.visibility =  View.GONE
        }
        // max is set before progress so the progress value is not clamped against an earlier max.
        progress.max = product.max_num
        progress.progress = product.the_num
        tvStarTime.text = "开始于："+product.star_time

        tvCount.text = "参与人数  ${product.the_num}/${product.max_num}"

        // Missing reference prices and the product price are shown as 0.
        jdPrice.text = "￥" + (product.jd_refer?:"0")
        tbPrice.text = "￥" + (product.tb_refer?:"0")
        price.text = "￥" + (product.price?:"0")

        // When the countdown finishes, a dialog says the activity has ended. Confirming closes the
        // screen; cancelling leaves it open.
        tvEndTime.setTimes(product.end_time * 1000, 0)
                .setUnit("天", "时", "分")
                .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                    override fun onTimeFinish() {
                        MessageDialog(getContext()).showView(object : MessageDialog.DialogEvent {
                            override fun onCancel() {
                            }

                            override fun onTrue() {
                                finish()
                            }

                        }, true, "商品活动已结束")
                    }
                })
                .beginRun()

        UIUtils.Web.createProductDetails(mWebView, product.content ?:"")
        btnGroupPay.setOnClickListener {
            pay()
        }
        btnShop.setOnClickListener {
            val intent = Intent(getContext(), ShopMainActivity::class.java)
                    .putExtra("shop_id", product.shop_id)
            startActivity(intent, false)
        }
    }

    // Sends the productId from the launching intent rather than a field of the loaded product; the
    // price extra may be null.
    private fun pay() {
        var intentPay = Intent(getContext(), PinOrderConfirmActivity::class.java)
                .putExtra("productId", productId)
                .putExtra("img", "http://img.example/" + product.img)
                .putExtra("name", product.title ?: "")
                .putExtra("price", product.price )
        startActivity(intentPay, false)
    }

    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.she_qu_pin_product_detail_acitivyt
    }

}
