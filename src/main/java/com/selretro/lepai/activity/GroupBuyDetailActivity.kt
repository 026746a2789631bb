/*
 * Shows the detail screen for one group-buy product. initView wires the image grid, three lists
 * and the pay buttons. initData then reads productId from the launching intent and sends three
 * independent requests keyed by it. The product response fills the header through showProduct, and
 * any failure there closes the screen. The group and evaluation responses each show at most two
 * rows and reveal a "more" link when there are more. groupBuyInfo is set only once the product
 * arrives, so pay and the more-group link fall back to empty strings and 0.0 if tapped earlier.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupBuyDetailsAdapter
import com.selretro.lepai.adapter.GroupEvaluateAdapter
import com.selretro.lepai.adapter.GroupMemberAdapter
import com.selretro.lepai.adapter.NineImageAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.isNull
import com.jaeger.ninegridimageview.NineGridImageView

class GroupBuyDetailActivity : CommonActivity() {

    /**
     * Created on first access in initView, which hands it to the grid; showProduct later supplies
     * the image data.
     */
    private val mNineImageAdapter: NineImageAdapter by lazy { NineImageAdapter() }
    private lateinit var mGroupMemberAdapter: GroupMemberAdapter
    private lateinit var mGroupEvaluateAdapter: GroupEvaluateAdapter
    private lateinit var mGroupBuyDetailsAdapter: GroupBuyDetailsAdapter

    private var nineGridImageView: NineGridImageView<String>? = null
    /**
     * Stays null until showProduct runs, and is never cleared afterwards.
     */
    private var groupBuyInfo: GroupBuyInfo? = null
    /**
     * Read from the launching intent in initData. It is sent as "id" in all three requests and
     * passed on to every screen opened from here.
     */
    private var productId = ""

    override fun contentViewId(): Int = R.layout.group_buy_detail_activity

    override fun bindEvent() {}

    override fun initView(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "拼团详情"
        nineGridImageView = findViewById(R.id.nineGridView)
        nineGridImageView?.setAdapter(mNineImageAdapter)

        mGroupBuyDetailsAdapter = GroupBuyDetailsAdapter()
        detailsView.layoutManager = LinearLayoutManager(context)
        detailsView.adapter = mGroupBuyDetailsAdapter
        detailsView.isNestedScrollingEnabled = false

        mGroupMemberAdapter = GroupMemberAdapter()
        groupData.layoutManager = LinearLayoutManager(context)
        groupData.adapter = mGroupMemberAdapter
        groupData.isNestedScrollingEnabled = false
        groupData.addItemDecoration(XDividerItemDecoration(context, 1, R.drawable.line_1_1, true))
        // Tapping a child view in a group row joins that existing group: buy type "1" with the
        // group's id as siteId. A row with a blank id only shows a toast.
        mGroupMemberAdapter.setOnItemChildClickListener { adapter, _, position ->
            val group = adapter.getItem(position) as GroupBuyInfo.Group
            if (group.id.isNullOrBlank()) {
                toast("团id遗失")
                return@setOnItemChildClickListener
            }

            // The fallback is never used, because blank ids returned above; it only satisfies the
            // nullable type.
            pay("1", group.id ?: "")
        }

        mGroupEvaluateAdapter = GroupEvaluateAdapter()
        evaluateData.layoutManager = LinearLayoutManager(context)
        evaluateData.adapter = mGroupEvaluateAdapter
        evaluateData.isNestedScrollingEnabled = false
        evaluateData.addItemDecoration(XDividerItemDecoration(context, 1, R.drawable.line_1_1, true))

        // A single purchase uses buy type "2", and starting a new group uses type "1". Both pass
        // siteId "0" rather than a group id.
        btnSinglePay.setOnClickListener {
            pay("2", "0")
        }
        btnGroupPay.setOnClickListener {
            pay("1", "0")
        }
    }

    /**
     * Copies product fields from groupBuyInfo into the order confirmation screen. Buy type "1"
     * charges price and any other type charges original_price. For example, pay("2", "0") with
     * original_price 99.0 sends "99.0". The price travels as the Double's toString.
     */
    private fun pay(buyType: String, siteId: String) {
        val price = if (TextUtils.equals("1", buyType)) {
            groupBuyInfo?.price ?: 0.0
        } else {
            groupBuyInfo?.original_price ?: 0.0
        }
        val intent = Intent(context, GroupOrderConfirmActivity::class.java)
            .putExtra("buyType", buyType)
            .putExtra("siteId", siteId)
            .putExtra("productId", productId)
            .putExtra("img", groupBuyInfo?.img ?: "")
            .putExtra("name", groupBuyInfo?.title ?: "")
            .putExtra("name1", groupBuyInfo?.subhead ?: "")
            .putExtra("price", price.toString())
        startActivity(intent, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
        productId = intent.getStringExtra("productId") ?: ""
        if (isNull(productId, "id is empty")) {
            finish()
            return
        }

        showLoading("")
        // apply writes "id" into the shared Config.Http.baseRequest object itself and passes that
        // object, so all three requests below send the same map.
        Config.Http.dataApi.getGroupProductInfo(Config.Http.baseRequest.apply { put("id", productId) })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<GroupBuyInfo>>() {
                // A response that reports failure, or succeeds with no data, is routed to onFail,
                // so the screen closes in those cases too.
                override fun onSuccess(data: BaseTResult<GroupBuyInfo>) {
                    hideLoading()
                    if (data.isSuccess) {
                        if (data.data != null) {
                            showProduct(data.data!!)
                        } else {
                            onFail(NetError("data is empty"))
                        }
                    } else {
                        onFail(NetError(data.msg))
                    }
                }

                // Runs the base handling first, then hides the spinner and closes the screen,
                // since it has nothing to show without the product.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })

        // No onFail override here, so on error the group list stays empty and moreGroup keeps its
        // layout visibility.
        Config.Http.dataApi.getSiteList(Config.Http.baseRequest.apply { put("id", productId) })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo.Group>>() {
                // Five groups show rows 0 and 1 with moreGroup visible. Two or fewer show all
                // rows, and moreGroup becomes INVISIBLE, which still reserves its space.
                override fun onSuccess(data: BaseListResult<GroupBuyInfo.Group>) {
                    // Only the first two groups are listed here
                    if (data.data.size > 2) {
                        // subList is a view backed by data.data, not a separate copy.
                        val list = data.data.subList(0, 2)
                        mGroupMemberAdapter.setList(list)
                        moreGroup.visibility = View.VISIBLE
                    } else {
                        mGroupMemberAdapter.setList(data.data)
                        moreGroup.visibility = View.INVISIBLE
                    }
                    // groupBuyInfo is read at click time, so the extras reflect the product even
                    // if it loaded after this response.
                    moreGroup.setOnClickListener {
                        startActivity(
                            Intent(this@GroupBuyDetailActivity.context, GroupMemberActivity::class.java)
                                .putExtra("productId", productId)
                                .putExtra("img", groupBuyInfo?.img ?: "")
                                .putExtra("name", groupBuyInfo?.title ?: "")
                                .putExtra("name1", groupBuyInfo?.subhead ?: "")
                                .putExtra("price", (groupBuyInfo?.price ?: 0.0).toString())
                        )
                    }
                }
            })

        Config.Http.dataApi.getGroupEvaluate(Config.Http.baseRequest.apply { put("id", productId) })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo.Evaluate>>() {
                // With five evaluations the count reads "（5）" and two rows are shown. With two or
                // fewer, evaluateCount keeps its layout text, moreEvaluate is hidden and gets no
                // click listener.
                override fun onSuccess(data: BaseListResult<GroupBuyInfo.Evaluate>) {
                    if (data.data.size > 2) {
                        evaluateCount.text = "（${data.data.size}）"
                        val list = data.data.subList(0, 2)
                        mGroupEvaluateAdapter.refresh(list)
                        moreEvaluate.setOnClickListener {
                            startActivity(
                                Intent(this@GroupBuyDetailActivity.context, GroupEvaluateActivity::class.java)
                                    .putExtra("productId", productId)
                            )
                        }
                    } else {
                        mGroupEvaluateAdapter.refresh(data.data)
                        moreEvaluate.visibility = View.INVISIBLE
                    }
                }
            })
    }

    /**
     * Stores data before touching any view so that pay and the more-group link see the loaded
     * product. Null text fields become empty strings.
     */
    private fun showProduct(data: GroupBuyInfo) {
        groupBuyInfo = data
        tvName.text = data.title ?: ""
        tvSubTitle.text = data.subhead ?: ""
        tvSales.text = "销量${data.sale_num ?: ""}"
        tvAddress.text = data.landmark ?: ""
        // The listener captures this data object, so a later showProduct call would replace it
        // with a new one.
        btnCall.setOnClickListener {
            if (TextUtils.isEmpty(data.tel)) {
                EasyToast.DEFAULT.show("商家未留下联系方式")
            } else {
                // ACTION_DIAL only opens the dialer with the number filled in. The catch covers
                // devices with no app that can handle it.
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (data.tel ?: "")))
                    startActivity(intent)
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("拨号功能：${e.message}")
                }

            }
        }
        // The grid is null only if the layout has no nineGridView; the safe call then skips the
        // images.
        nineGridImageView?.setImagesData(data.imgs)
        mGroupBuyDetailsAdapter.setList(data.package_content)
        // A start of "09:00" with no end time gives "09:00 - ".
        timeView.text = "${data.service_start_time ?: ""} - ${data.service_end_time ?: ""}"
        remark.text = data.description_use ?: ""
        // site_num, original_price and price are interpolated directly, without the empty-string
        // fallback used for the text fields above.
        groupCount.text = "${data.site_num}人在拼团，可以直接参与"
        originalPrice.text = "￥${data.original_price}"
        price.text = "￥${data.price}"
    }

    /**
     * Each of these getters calls findViewById on every access without caching. They can only be
     * read once the layout from contentViewId is in place.
     */
    private val detailsView: RecyclerView
        get() = findViewById(R.id.detailsView)
    private val tvSales: TextView
        get() = findViewById(R.id.tvSales)
    private val btnGroupPay: LinearLayout
        get() = findViewById(R.id.btnGroupPay)
    private val tvName: TextView
        get() = findViewById(R.id.tvName)
    private val price: TextView
        get() = findViewById(R.id.price)
    private val ivReturn: ImageView
        get() = findViewById(R.id.ivReturn)
    private val tvSubTitle: TextView
        get() = findViewById(R.id.tvSubTitle)
    private val evaluateCount: TextView
        get() = findViewById(R.id.evaluateCount)
    private val btnCall: ImageView
        get() = findViewById(R.id.btnCall)
    private val remark: TextView
        get() = findViewById(R.id.remark)
    private val tvAddress: TextView
        get() = findViewById(R.id.tvAddress)
    private val timeView: TextView
        get() = findViewById(R.id.timeView)
    private val groupCount: TextView
        get() = findViewById(R.id.groupCount)
    private val moreGroup: TextView
        get() = findViewById(R.id.moreGroup)
    private val groupData: RecyclerView
        get() = findViewById(R.id.groupData)
    private val btnSinglePay: LinearLayout
        get() = findViewById(R.id.btnSinglePay)
    private val tvTitle: TextView
        get() = findViewById(R.id.tvTitle)
    private val originalPrice: TextView
        get() = findViewById(R.id.originalPrice)
    private val moreEvaluate: TextView
        get() = findViewById(R.id.moreEvaluate)
    private val evaluateData: RecyclerView
        get() = findViewById(R.id.evaluateData)
}
