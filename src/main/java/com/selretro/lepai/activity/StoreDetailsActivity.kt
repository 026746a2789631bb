/*
 * Shows one store's details. initData reads a shop id from the launching Intent and asks HomeModel
 * for the shop info, with a loading indicator that both callbacks dismiss. On success it fills an
 * image carousel, the name, the distance (taken from the Intent's "km" extra, not from the
 * response), the per-person price and an HTML pane. Two tab labels swap the pane between the dish
 * and store introductions and recolor themselves, and the phone label dials the shop's number when
 * one is set.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.GlideImageLoader
import com.selretro.lepai.bean.ShopInfoEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.utils.Utils
import com.pigrun.send.util.UIUtils
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

class StoreDetailsActivity:BaseAppActivity() {
    /**
     * Shared by every request this screen makes; getShopInfo is its only caller here.
     */
    val mHomeModel = HomeModel()
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val id = intent.getStringExtra("id")
        getShopInfo(id)
    }

    private fun getShopInfo(shopId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getShopInfo(shopId, object : BaseCallback<ShopInfoEntity> {
            // Every view below is filled or wired only once the request succeeds; on error they
            // keep their layout defaults.
            override fun onSuccess(result: ShopInfoEntity) {
                cancelLoadingProgress()
                // The !! throws when data or imgs is null, and the catch turns that or any
                // carousel failure into a toast, so the text fields below still get filled.
                try {
                    val listIn = ArrayList<String>()
                    for (i in result.data?.imgs!!){
                        // Each image path from the response is prefixed with a fixed host, so imgs
                        // ["/a.jpg"] gives one carousel URL ending in "/a.jpg".
                        listIn.add("http://shop.example" + i)
                    }
                    banner(listIn)
                }catch (e:Exception){
                    EasyToast.DEFAULT.show("轮播图数据错误！")
                }
                // Calling toString on a nullable value yields the text "null" when data or title
                // is null, rather than throwing.
                findViewById<TextView>(R.id.tvShopName).text = result.data?.title.toString()
                findViewById<TextView>(R.id.tvKm).text = "距离您 ${intent.getStringExtra("km")} Km"
                findViewById<TextView>(R.id.tvPrice).text = "￥${result.data?.per_capita}/人 "
                //默认显示菜品介绍
                webview(result.data?.food_introduced.toString())
                // The tab listeners capture this result, so each tap re-renders the pane from the
                // same response without a new request.
                findViewById<TextView>(R.id.tvDishes).setOnClickListener {
                    textColorBG()
                    webview(result.data?.food_introduced.toString())
                }
                findViewById<TextView>(R.id.tvShop).setOnClickListener {
                    textColorBG1()
                    webview(result.data?.stores_introduced.toString())
                }
                findViewById<ImageView>(R.id.ivNavigation).setOnClickListener {
                    EasyToast.DEFAULT.show("地图试用到期，请升级商业版！")
                }
                findViewById<TextView>(R.id.tvPhone).setOnClickListener {
                    (result.data?.tel?.toString() ?: "").apply {
                        if (TextUtils.isEmpty(this))
                            EasyToast.DEFAULT.show( "客服电话未设置")
                        else
                            Utils.callPhone(mContext, this)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Sizes the carousel to a square as wide as the screen, then configures it and starts it last.
     */
    fun banner(imagesIn: List<String>) {
        val windowManager = this.getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val windowWidth = display.width
        val layoutParams = findViewById<Banner>(R.id.bannerCount).layoutParams as LinearLayout.LayoutParams
        layoutParams.width = windowWidth
        layoutParams.height = windowWidth
        findViewById<Banner>(R.id.bannerCount).layoutParams = layoutParams
        findViewById<Banner>(R.id.bannerCount).setBannerStyle(2)
        findViewById<Banner>(R.id.bannerCount).setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                // A tap opens PreviewActivity with the URL at the tapped index of the same list
                // given to setImages.
                startActivity(Intent(mContext,PreviewActivity::class.java).putExtra("mFilePath",imagesIn[position]))
            }

        })
        //设置图片加载器
        findViewById<Banner>(R.id.bannerCount).setImageLoader(GlideImageLoader())
        //设置图片网址或地址的集合
        findViewById<Banner>(R.id.bannerCount).setImages(imagesIn)
        findViewById<Banner>(R.id.bannerCount).setBannerAnimation(Transformer.Default)
        //设置轮播间隔时间
        findViewById<Banner>(R.id.bannerCount).isAutoPlay(true)
        // The delay is in milliseconds between automatic page turns.
        findViewById<Banner>(R.id.bannerCount).setDelayTime(3000)
        //设置指示器的位置
        findViewById<Banner>(R.id.bannerCount).setIndicatorGravity(6)

        //以上代码都必须在banner.start()的前面

        findViewById<Banner>(R.id.bannerCount).start()
    }

    /**
     * 创建产品详情版式FWB
     * @param tvHtml String
     */
    private fun webview(tvHtml:String) {
        // Renders the given HTML into the wvFWB view.
        UIUtils.Web.createProductDetails(findViewById(R.id.wvFWB), tvHtml)
    }

    /**
     * Marks the dish tab as selected: tvDishes gets color_red1 and tvShop color_3. textColorBG1
     * below does the reverse.
     */
    fun textColorBG(){
        findViewById<TextView>(R.id.tvDishes).setTextColor(ContextCompat.getColor(mContext, R.color.color_red1))
        findViewById<TextView>(R.id.tvShop).setTextColor(ContextCompat.getColor(mContext, R.color.color_3))
    }
    fun textColorBG1(){
        findViewById<TextView>(R.id.tvDishes).setTextColor(ContextCompat.getColor(mContext, R.color.color_3))
        findViewById<TextView>(R.id.tvShop).setTextColor(ContextCompat.getColor(mContext, R.color.color_red1))
    }
    /**
     * Supplies the layout id for the base activity to inflate.
     */
    override fun initView(): Int {
        return R.layout.activity_store_details
    }
}
