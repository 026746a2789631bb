/*
 * Shows one shop's page: a collapsing header with a banner and shop details, three swipeable tabs
 * for products, videos and shop details, and a bottom cart bar. Loading starts with a location fix
 * from the map helper, and only then is the shop fetched. On success the lateinit shopInfo is
 * filled, the header is drawn and the three fragments are built from it; any failure closes the
 * screen. The cart bar is rebuilt from the user's whole cart, filtered to this shop, at start and
 * on each EventBus event of type 90005, and the submit button sends that same filtered list to
 * order confirmation.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.graphics.Color
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.imp.ISimpleCallback
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.MainPagerAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.GlideImageLoader
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CartEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.fragment.ShopInfoFragment
import com.selretro.lepai.fragment.ShopProductFragment
import com.selretro.lepai.fragment.ShopVideoFragment
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.GoCarModel
import com.selretro.lepai.tools.Arith
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.GDMapHelper
import com.selretro.lepai.tools.isNull
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.shop_main_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.pigrun.send.util.UIUtils

/**
 * Registered with EventBus from bindEvent until onDestroy. shopId must be set from the intent
 * before any cart or shop request runs, since every one of them filters or queries by it.
 */
class ShopMainActivity : BaseAppActivity() {

    /**
     * Taken from the shop_id extra. It is compared with each cart group's and each cart item's
     * shop_id, and sent as the shop query key.
     */
    private lateinit var shopId: String
    /**
     * Assigned only by a successful queryShopInfo. showInfo and the customer-service menu read it,
     * so they must not run before that.
     */
    internal lateinit var shopInfo: ShopInfo
    /**
     * Shared by upload and getCartCount, which both fetch the same whole-cart response and filter
     * it to shopId.
     */
    private val mGoCarModel = GoCarModel()
    /**
     * Built on first use, when the customer-service sheet is opened.
     */
    internal val actionSheetTools by lazy { ActionSheetTools() }
    /**
     * Supplies the location callback that gates the shop query in loadData.
     */
    private val gdMapHelper = GDMapHelper()
    /**
     * Sets white titles, hides the collapsing layout's own title, and ties the toolbar's colour,
     * alpha, icons and title text to the app bar's scroll position.
     */
    private fun setToolBar() {
        setSupportActionBar(toolbaretail)
        toolbaretail.setTitleTextColor(Color.WHITE)
        collToolBar.setTitleEnabled(false)//设置不显示标题
        collToolBar.setExpandedTitleGravity(Gravity.CENTER)//展开时标题居中
        collToolBar.setCollapsedTitleGravity(Gravity.CENTER) //合并时标题居中
        collToolBar.setExpandedTitleColor(Color.WHITE)//设置展开时标题颜色
        collToolBar.setCollapsedTitleTextColor(Color.WHITE) //设置合并时标题颜色

        // verticalOffset runs from 0 when fully expanded down to minus totalScrollRange when fully
        // collapsed, so its absolute value measures how far the header has collapsed.
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val absOffset = Math.abs(verticalOffset)   //消除负值
                // Background alpha grows linearly with the collapsed fraction. With
                // totalScrollRange 400 and offset -100, the fraction is 100/400 = 0.25.
                toolbaretail.setBackgroundColor(
                    changeAlpha(
                        ContextCompat.getColor(mContext, R.color.colorPrimary),
                        Math.abs(verticalOffset * 1f) / appBarLayout.totalScrollRange
                    )
                )

                // In the upper half the title is cleared and the toolbar fades out toward the
                // midpoint. With range 400 and offset 50, half is 200 and alpha is (200-50)/200 =
                // 0.75. Half uses integer division, so a range of 401 also gives 200.
                if (absOffset < appBarLayout.totalScrollRange / 2) {
                    tvTitle.text = ""
                    toolbaretail.alpha =
                        ((appBarLayout.totalScrollRange / 2 - absOffset) * 1f) / (appBarLayout.totalScrollRange / 2)
                    ivReturn.setImageResource(R.drawable.icon_fanhui)
                    ivKf.setImageResource(R.mipmap.icon_kh1)
                } else if (absOffset > appBarLayout.totalScrollRange / 2) {
                    // Past the midpoint the toolbar fades back in with white icons and the
                    // shopName extra as its title. With range 400 and offset 300, alpha is
                    // (300-200)/200 = 0.5. At exactly the midpoint neither branch runs, so the
                    // previous alpha and icons stay.
                    var alpha =
                        ((absOffset - appBarLayout.totalScrollRange / 2) * 1f) / (appBarLayout.totalScrollRange / 2)
                    toolbaretail.alpha = alpha
                    ivReturn.setImageResource(R.drawable.left_return_white)
                    tvTitle.text = intent.getStringExtra("shopName") ?: "商家"
                    toolbaretail.alpha = alpha
                    ivKf.setImageResource(R.mipmap.icon_kf1)
                }
            }
        })

    }

    /**
     * Only the alpha channel of color is read. It is scaled by fraction and joined with the fixed
     * red, green and blue below, so the hue never comes from color. An opaque input (alpha 255) at
     * fraction 0.5 gives alpha 127.
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        var red = 237
        var green = 92
        var blue = 34
        var alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Layout id handed to the base activity.
     */
    override fun initView(): Int {
        return R.layout.shop_main_activity
    }

    /**
     * Wires the header, the EventBus registration, the back and cart buttons, the tabs and the
     * pager. ivKf stays invisible until showInfo has the shop data its menu needs.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        setToolBar()
        EventBus.getDefault().register(this)
        // Must run before any request, because upload, getCartCount and queryShopInfo all read
        // shopId.
        shopId = intent.getStringExtra("shop_id")
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.cartIcon).setOnClickListener {
            startActivity(Intent(mContext, CartActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        // Tab order must match the fragment order built in queryShopInfo: products, videos, shop.
        val tabs = arrayListOf<CustomTabEntity>(
            TabEntity("商品"), TabEntity("视频"), TabEntity("商家")
        )
        findViewById<CommonTabLayout>(R.id.mTabLayout).setTabData(tabs)
        // Selecting a tab scrolls the pager. The bottom cart bar shows only for position 0, the
        // product tab.
        findViewById<CommonTabLayout>(R.id.mTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(position, true)
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.bottomView).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.bottomView).visibility = View.GONE
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Swipes update the tab strip and apply the same cart-bar rule, so the tab strip and the
        // pager stay in step whichever one the user touches.
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                findViewById<CommonTabLayout>(R.id.mTabLayout).currentTab = position
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.bottomView).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.bottomView).visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.ivKf).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            upload()
        }
    }


    /**
     * Fetches the whole cart and keeps the item list of the group whose shop_id equals shopId. It
     * then opens order confirmation with typeMall "3" and that list. An empty result only shows a
     * toast.
     */
    private fun upload() {
        showLoadingProgress("")
        mGoCarModel.getMyCart(object : BaseCallback<CartEntity> {
            override fun onSuccess(result: CartEntity) {
                cancelLoadingProgress()
                // firstOrNull takes the first matching group. No data, no list or no match all
                // fall back to an empty list.
                val cartList = result.data?.list?.firstOrNull { shopId.equals(it.shop_id) }?.cart_list ?: arrayListOf()
                // Declared as an ArrayList so putExtra resolves to its Serializable overload.
                val arrayList = arrayListOf<Cart>().apply {
                    addAll(cartList)
                }
                if (arrayList.isEmpty()) {
                    EasyToast.DEFAULT.show("暂无购买信息")
                    return
                }
                startActivity(
                    Intent(mContext, ConfirmOrderActivity::class.java).putExtra(
                        "typeMall",
                        "3"
                    ).putExtra("list", arrayList)
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Unregisters before the base teardown, so events stop reaching this instance once it is
     * destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showInfo() {
        // A main image that does not start with http gets the fixed URL prefix. Gallery images get
        // the prefix unconditionally.
        var images = if (shopInfo.img?.startsWith("http") == true) shopInfo.img.orEmpty() else "http://cdn.example/" + shopInfo.img
        val imagesList = arrayListOf<String>()
        shopInfo.imgs?.forEach { string ->
            imagesList.add("http://cdn.example/" + string)
        }
        // With no gallery images, the main image alone feeds the banner, so the banner always has
        // at least one entry.
        if (imagesList.isEmpty()) imagesList.add(images)
        //banner
        banner(imagesList)

        // Loads the main image with corner radius argument 15 and the logo drawable in its
        // options.
        ILFactory.getLoader()
            .loadCorner(images, ivImage, 15, ILoader.Options(-1, R.drawable.logo))
        tvName.text = shopInfo.shop_title ?: ""
        announcement.text = "公告：${shopInfo.announcement ?: ""}"
        // The notice row hides when the announcement is null or blank, even though its text was
        // set above.
        announcement.visibility = if (shopInfo.announcement.isNullOrBlank()) View.GONE else View.VISIBLE
        tvSaleNum.text = "月售" + shopInfo.on_sale
        // A null km shows as 0.
        tvDiscount.text = "距离" + (shopInfo.km ?: "0") + "km"
        tvCate.text = shopInfo.cate_name
        // The customer-service entry appears only now, once shopInfo holds tel and user_id.
        ivKf.visibility = View.VISIBLE
        ivKf.setOnClickListener {
            actionSheetTools.showBottomSelectView(
                mContext, mutableListOf(
                    Label("电话客服"),
                    Label("在线客服")
                ),
                object : OnItemClickListener<Label> {
                    override fun onItemResult(data: Label) {
                        // Dispatches on the label title, so these strings must match the sheet
                        // labels above exactly.
                        when (data.title) {
                            "电话客服" -> UIUtils.call((mContext as FragmentActivity), shopInfo.tel ?: "")
                            "在线客服" -> {
                                val userId = shopInfo.user_id ?: ""
                                val shopTitle = shopInfo.shop_title ?: "在线客服"
                                // Stops here when isNull reports the shop's user id as missing.
                                if (isNull(userId, "未发现客服信息")) return
                                // Maps the shop's user id to the chat account passed to
                                // ClientActivity.
                                val account = Config.SP.getImAccount(userId)
                                startActivity(
                                    Intent(mContext, ClientActivity::class.java).putExtra(
                                        "userId",
                                        account
                                    ).putExtra(
                                        "userName",
                                        shopTitle
                                    )
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Sends shop_id plus Config.currentPoint's latitude and longitude, which is why it is called
     * from the location callback. The response decides whether the screen stays open.
     */
    private fun queryShopInfo() {
        Config.Http.dataApi.run {
            // apply puts the three keys into the object baseRequest returns and passes that same
            // object on.
            getBusinesInfo(Config.Http.baseRequest.apply {
                put("shop_id", shopId)
                put("latitude", Config.currentPoint.latitude)
                put("longitude", Config.currentPoint.longitude)
            }).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<ShopInfo>>() {
                    override fun onSuccess(data: BaseTResult<ShopInfo>) {
                        cancelLoadingProgress()
                        // Needs both the success flag and non-null data; otherwise a toast shows
                        // and the activity closes.
                        if (data.isSuccess && data.data != null) {
                            shopInfo = data.data!!
                            showInfo()
                            val fragments = mutableListOf<Fragment>(
                                ShopProductFragment.newInstance(shopInfo),
                                ShopVideoFragment.newInstance(shopInfo),
                                ShopInfoFragment.newInstance(shopInfo)
                            )
                            val adapter = MainPagerAdapter(supportFragmentManager, fragments)
                            findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
                            // A limit equal to the fragment count, three, keeps every tab's
                            // fragment alive once built.
                            findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = fragments.size
                        } else {
                            EasyToast.DEFAULT.show("未获取到商家信息")
                            finish()
                        }
                    }

                    // A network failure also closes the screen after showing the error message.
                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(error.message)
                        finish()
                    }
                })
        }
    }

    /**
     * The dialog opened here is cancelled in queryShopInfo's callbacks. The location result itself
     * is ignored: only its arrival triggers the query, which reads Config.currentPoint.
     */
    private fun loadData() {
        showLoadingProgress("")
        gdMapHelper.start(object : ISimpleCallback<LocationResult> {
            override fun result(data: LocationResult) {
                queryShopInfo()
            }
        })

    }

    /**
     * Starts the shop load and the cart refresh side by side; neither waits for the other.
     */
    override fun initData() {
        loadData()
        getCartCount()
    }

    /**
     * Event type 90005 triggers a cart refresh; other types are ignored.
     */
    @Subscribe()
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            90005 -> {
                getCartCount()
            }
        }
    }

    /**
     * Rebuilds the badge, the total price and the submit button style from this shop's cart group.
     */
    private fun getCartCount() {
        mGoCarModel.getMyCart(object : BaseCallback<CartEntity> {
            override fun onSuccess(result: CartEntity) {
                cancelLoadingProgress()
                val cartList = result.data?.list?.firstOrNull { shopId.equals(it.shop_id) }?.cart_list ?: arrayListOf()
                // Items are filtered a second time by their own shop_id, so an item in the
                // matching group that carries another shop_id is left out.
                var arrayList = arrayListOf<Cart>().apply {
                    for (cart in cartList) {
                        if (shopId.equals(cart.shop_id)) {
                            add(cart)
                        }
                    }
                }
                // Each item's getSumPrice is accumulated with Arith.add from 0.0. The total is
                // shown with Double's toString, so an empty cart shows 0.0.
                var money = 0.0
                arrayList.forEach {
                    money = Arith.add(money, it.getSumPrice())
                }
                val cartPrice = findViewById<TextView>(R.id.cartPrice)
                cartPrice.text = money.toString()
                // Counts of 1 to 99 show the number. Above 99 the badge reads 99+. Zero hides the
                // badge and restores the normal button background.
                when (arrayList.size) {
                    in 1..99 -> {
                        findViewById<TextView>(R.id.dotView).text = arrayList.size.toString()
                        findViewById<TextView>(R.id.dotView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btnSubmit).setBackgroundResource(R.drawable.shop_submit_btn_select)
                    }
                    else -> {
                        if (arrayList.size < 1) {
                            findViewById<TextView>(R.id.dotView).visibility = View.GONE
                            findViewById<TextView>(R.id.btnSubmit).setBackgroundResource(R.drawable.shop_submit_btn_normal)
                        } else {
                            findViewById<TextView>(R.id.dotView).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.dotView).text = "99+"
                            findViewById<TextView>(R.id.btnSubmit).setBackgroundResource(R.drawable.shop_submit_btn_select)
                        }
                    }
                }
            }

            // On failure only the badge hides; the price and the button keep their last state.
            override fun onError(message: String) {
                findViewById<TextView>(R.id.dotView).visibility = View.GONE
            }

        })
    }


    /**
     * Called from showInfo with at least one image URL. start is called last so it runs with the
     * loader, images and timing already set.
     */
    private fun banner(imagesIn: List<String>) {
        //设置banner样式
        bannerCount.setBannerStyle(2)
        //设置图片加载器
        bannerCount.setImageLoader(GlideImageLoader())
        //设置图片集合
        bannerCount.setImages(imagesIn)
        //设置banner动画效果
        bannerCount.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        bannerCount.isAutoPlay(true)
        //设置轮播时间
        bannerCount.setDelayTime(3000)
        //设置指示器位置（当banner模式中有指示器时）
        bannerCount.setIndicatorGravity(6)
        //banner设置方法全部调用完毕时最后调用
        bannerCount.start()
    }
}
