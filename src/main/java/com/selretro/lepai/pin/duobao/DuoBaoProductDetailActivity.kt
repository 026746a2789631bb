/*
 * Builds a detail screen for one product, keyed by the "id" intent extra. initView sets up the
 * collapsing toolbar, which fades and swaps its icon and title as the app bar scrolls. initData
 * requests the product from the data API; on success it stores the result and calls showProduct,
 * and an empty result, a server error or a network failure closes the screen. showProduct fills
 * the banner, texts, progress, countdown and web content, and wires the pay and shop buttons, so
 * those handlers only run after product is set.
 */
package com.selretro.lepai.pin.duobao

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.PreviewActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.base.Config.Http
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.pin.shequ.Product
import com.selretro.lepai.tools.config
import com.selretro.lepai.view.DrawableTextView
import com.selretro.lepai.view.TimerTextView
import com.pigrun.send.util.UIUtils
import com.youth.banner.Banner

class DuoBaoProductDetailActivity : CommonActivity() {
    private var productId = ""
    /**
     * Assigned only in the success branch of initData; showProduct, pay and the shop click read
     * it, and all of them are reached only after that assignment.
     */
    private lateinit var product: Product

    override fun initView(savedInstanceState: Bundle?) {
        // This id is sent as the request's "id" and is later forwarded to the order confirm screen
        // as "productId".
        productId = intent.getStringExtra("id")
        setSupportActionBar(findViewById(R.id.toolbaretail))
        findViewById<Toolbar>(R.id.toolbaretail).setTitleTextColor(Color.WHITE)
        findViewById<CollapsingToolbarLayout>(R.id.collToolBar).isTitleEnabled = false
        findViewById<CollapsingToolbarLayout>(R.id.collToolBar).expandedTitleGravity = Gravity.CENTER //放大时的位置
        findViewById<CollapsingToolbarLayout>(R.id.collToolBar).collapsedTitleGravity = Gravity.CENTER //缩小时的位置
        findViewById<CollapsingToolbarLayout>(R.id.collToolBar).setExpandedTitleColor(Color.WHITE) // expanded title color.
        findViewById<CollapsingToolbarLayout>(R.id.collToolBar).setCollapsedTitleTextColor(Color.WHITE) // title color.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val absOffSet = Math.abs(verticalOffset)

                val toolBarForeColor = 237
                val toolBarForeColor1 = 92
                val toolBarForeColor2 = 34
                val alpha = Color.alpha(UIUtils.getColor(R.color.colorPrimary))

                // The fraction is 0 when the bar is fully expanded and 1 when it is fully
                // collapsed, e.g. scroll range 400 and offset -100 give 0.25.
                val offSetFraction = Math.abs(verticalOffset * 1.0f / appBarLayout.totalScrollRange)

                // The alpha of colorPrimary is scaled by the fraction, so with alpha 255 and
                // fraction 0.25 the toolbar background gets alpha 63 over the fixed RGB 237, 92,
                // 34.
                val realAlpha = (alpha * (offSetFraction)).toInt()
                val realArgb = Color.argb(realAlpha, toolBarForeColor, toolBarForeColor1, toolBarForeColor2)

                findViewById<Toolbar>(R.id.toolbaretail).setBackgroundColor(realArgb)

                // In the first half of the scroll the title is cleared and the toolbar fades out
                // toward the midpoint, e.g. range 400 (half 200) and offset 50 give (200 - 50) /
                // 200 = 0.75. Exactly at the midpoint neither branch runs, so the previous alpha,
                // icon and title stay.
                if (absOffSet < appBarLayout.totalScrollRange / 2) {
                    findViewById<TextView>(R.id.tvTitle).text = ""
                    findViewById<Toolbar>(R.id.toolbaretail).alpha = (appBarLayout.totalScrollRange / 2 - absOffSet) * 1.0f / (appBarLayout.totalScrollRange / 2)
                    findViewById<ImageView>(R.id.ivReturn).setImageResource(R.drawable.icon_fanhui)
                } else if (absOffSet > appBarLayout.totalScrollRange / 2) {
                    // In the second half the toolbar fades back in with the white return icon and
                    // title, e.g. offset 300 gives (300 - 200) / 200 = 0.5, reaching 1 at full
                    // collapse.
                    val num = 1.0f * (absOffSet - appBarLayout.totalScrollRange / 2) / (appBarLayout.totalScrollRange / 2)
                    findViewById<Toolbar>(R.id.toolbaretail).alpha = num
                    findViewById<ImageView>(R.id.ivReturn).setImageResource(R.drawable.left_return_white)
                    findViewById<TextView>(R.id.tvTitle).text = "商品详情"
                    findViewById<Toolbar>(R.id.toolbaretail).alpha = num
                }
            }
        })

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        showLoading("")
        // The product id is put into Http.baseRequest under "id" before the call is made.
        Http.dataApi.getTreasureProductInfo(Http.baseRequest.apply {
            put("id", productId)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseTResult<Product>>() {
            override fun onSuccess(listBaseTResult: BaseTResult<Product>) {
                hideLoading()
                // Three outcomes: success with data shows the product, success without data closes
                // silently, and failure toasts the server message and then closes.
                if (listBaseTResult.isSuccess) {
                    if (listBaseTResult.data != null) {
                        product = listBaseTResult.data!!
                        showProduct()
                    } else {
                        finish()
                    }
                } else {
                    toast(listBaseTResult.msg)
                    finish()
                }
            }

            // The loading state is cleared before finishing, as in onSuccess.
            override fun onFail(error: NetError) {
                super.onFail(error)
                hideLoading()
                finish()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showProduct() {
        // Each image name in imgs is prefixed with the image host. If imgs is null or empty, the
        // single product.img is used instead, so the banner always has at least one URL.
        val imgList = product.imgs ?: ArrayList()
        val imageUrls = ArrayList<String>()
        for (str in imgList) {
            imageUrls.add("http://images.example/$str")
        }
        if (imageUrls.isEmpty()) {
            imageUrls.add("http://images.example/${product.img}")
        }

        findViewById<Banner>(R.id.bannerCount).config(imageUrls)
        findViewById<Banner>(R.id.bannerCount).setOnBannerListener {
            // The banner passes the clicked position, which indexes imageUrls and opens that URL
            // in the preview screen.
            var intent = Intent(getContext(), PreviewActivity::class.java).putExtra("mFilePath", imageUrls[it])
            startActivity(intent, false)
        }
        findViewById<Banner>(R.id.bannerCount).start()
        findViewById<TextView>(R.id.tvName).text = product.title ?: ""
        findViewById<TextView>(R.id.tvSubTitle).text = product.introductory ?: ""
        if (product.introductory.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
        }
        // max is set before progress because ProgressBar clamps progress to the current max.
        findViewById<ProgressBar>(R.id.progress).max = product.max_num
        findViewById<ProgressBar>(R.id.progress).progress = product.the_num

        findViewById<TextView>(R.id.tvStarTime).text = "开始于：" + product.star_time

        // Shows the same two counts as the bar, e.g. 3/10.
        findViewById<TextView>(R.id.tvCount).text = "参与人数  " + product.the_num + "/" + product.max_num
        // A missing reference price is shown as 0 after the yuan sign.
        findViewById<TextView>(R.id.jdPrice).text = "\uFFE5" + (product.jd_refer ?: "0")
        findViewById<TextView>(R.id.tbPrice).text = "\uFFE5" + (product.tb_refer ?: "0")
        findViewById<TextView>(R.id.price).text = "\uFFE5" + (product.price ?: "0")

        // end_time is multiplied by 1000 before it goes to setTimes. When the countdown finishes,
        // a dialog opens, and confirming it closes the screen.
        findViewById<TimerTextView>(R.id.tvEndTime).setTimes(product.end_time * 1000, 0).setUnit("天", "时", "分").setTimeFinishListener(object : TimerTextView.TimeFinishListener {
            override fun onTimeFinish() {
                MessageDialog(getContext()).showView(object : MessageDialog.DialogEvent {
                    override fun onCancel() {}
                    override fun onTrue() {
                        finish()
                    }
                }, true, "商品活动已结束")
            }
        }).beginRun()

        // A null content is rendered as an empty page.
        UIUtils.Web.createProductDetails(findViewById(R.id.mWebView), product.content
                ?: "")

        findViewById<LinearLayout>(R.id.btnGroupPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pay()
            }
        })

        findViewById<DrawableTextView>(R.id.btnShop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The shop button does nothing when shop_id is null or empty.
                if (product.shop_id.isNullOrEmpty()) {
                    return
                } else {
                    var intent = Intent(context, ShopMainActivity::class.java).putExtra("shop_id", product.shop_id)
                    startActivity(intent, false)
                }
            }
        })
    }

    /**
     * Passes the id from the intent, the full image URL built from img, the title (empty when
     * null) and price unchanged to the order confirm screen.
     */
    private fun pay() {
        startActivity(Intent(context, DuoBaoOrderConfirmActivity::class.java)
                .putExtra("productId", productId)
                .putExtra("img", "http://images.example/" + product.img)
                .putExtra("name", product.title ?: "")
                .putExtra("price", product.price), false)
    }

    override fun contentViewId(): Int {
        return R.layout.she_qu_pin_product_detail_acitivyt
    }

    /**
     * No event binding happens here; all listeners are set in initView and showProduct.
     */
    override fun bindEvent() {

    }

}
