/*
 * Shows one group-buy product, found by the "productId" intent extra, and starts checkout from it.
 * initView wires the views and the three list adapters. initData then sends three independent
 * requests with the same id: product info, open groups and reviews. The product reply is kept in
 * groupBuyInfo by showProduct, and pay and the "more groups" link read it when tapped rather than
 * when set up. Only the product request shows the loading view, and only its failure closes the
 * screen; the other two replies just fill their lists.
 */
package com.selretro.lepai.pin.store

import android.annotation.SuppressLint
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
import com.selretro.lepai.activity.GroupEvaluateActivity
import com.selretro.lepai.activity.GroupMemberActivity
import com.selretro.lepai.activity.GroupOrderConfirmActivity
import com.selretro.lepai.activity.ShopMainActivity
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
import com.selretro.lepai.view.DrawableTextView
import com.jaeger.ninegridimageview.NineGridImageView

class GroupBuyDetailActivity : CommonActivity() {

    /**
     * Read from the intent in initData. It is sent along with every screen this one opens.
     */
    var productId: String = ""
    /**
     * Stays null until the product request succeeds. Before then, pay and the group link fall back
     * to empty strings and a 0.0 price.
     */
    var groupBuyInfo: GroupBuyInfo? = null
    lateinit var mGroupMemberAdapter: GroupMemberAdapter
    lateinit var mGroupEvaluateAdapter: GroupEvaluateAdapter
    private lateinit var mGroupBuyDetailsAdapter: GroupBuyDetailsAdapter;
    /**
     * Lazy, so it is first built when initView hands it to the grid view.
     */
    private val mNineImageAdapter by lazy {
        NineImageAdapter()
    }
    private var nineGridImageView: NineGridImageView<String>? = null

    override fun contentViewId(): Int {
        return R.layout.group_buy_detail_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "拼团详情"
        nineGridImageView = findViewById(R.id.nineGridView)
        nineGridImageView?.setAdapter(mNineImageAdapter)

        mGroupBuyDetailsAdapter = GroupBuyDetailsAdapter()
        findViewById<RecyclerView>(R.id.detailsView).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.detailsView).adapter = mGroupBuyDetailsAdapter
        findViewById<RecyclerView>(R.id.detailsView).isNestedScrollingEnabled = false

        //团队
        mGroupMemberAdapter = GroupMemberAdapter()
        findViewById<RecyclerView>(R.id.groupData).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.groupData).adapter = mGroupMemberAdapter
        findViewById<RecyclerView>(R.id.groupData).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.groupData).addItemDecoration(XDividerItemDecoration(getContext(), 1, R.drawable.line_1_1, true))
        // Tapping a child view in a group row joins that group. Its id becomes the siteId and the
        // group price is used; a blank id stops with a toast instead of checking out.
        mGroupMemberAdapter.setOnItemChildClickListener { adapter, view, position ->
            val groupData = adapter.getItem(position) as GroupBuyInfo.Group
            if (groupData.id.isNullOrBlank()) {
                toast("团id遗失")
                return@setOnItemChildClickListener
            }
            pay("1", groupData.id ?: "")
        }

        //评价
        mGroupEvaluateAdapter = GroupEvaluateAdapter()
        findViewById<RecyclerView>(R.id.evaluateData).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.evaluateData).adapter = mGroupEvaluateAdapter
        findViewById<RecyclerView>(R.id.evaluateData).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.evaluateData).addItemDecoration(XDividerItemDecoration(getContext(), 1, R.drawable.line_1_1, true))

        // Buying alone sends buyType "2" and group buying sends "1". Both send siteId "0", while a
        // tapped group row sends its own id.
        findViewById<LinearLayout>(R.id.btnSinglePay).setOnClickListener { pay("2", "0") }
        findViewById<LinearLayout>(R.id.btnGroupPay).setOnClickListener { pay("1", "0") }
    }

    /**
     * Runs the three requests in parallel. Their replies can arrive in any order, so nothing here
     * may assume showProduct has run.
     */
    override fun initData() {
        productId = intent.getStringExtra("productId") ?: ""
        // A missing extra becomes "", and the screen closes before any request is sent.
        if (isNull(productId, "id is empty")) {
            finish()
            return
        }
        showLoading("")
        Config.Http.dataApi
                .getGroupProductInfo(Config.Http.baseRequest.apply { put("id", productId) })
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<GroupBuyInfo>>() {
                    // A failed result and a missing payload are both sent to onFail, so every
                    // error on this request takes the same path to closing the screen.
                    override fun onSuccess(data: BaseTResult<GroupBuyInfo>) {
                        hideLoading()
                        if (data.isSuccess) {
                            if (data.data != null)
                                showProduct(data.data!!)
                            else onFail(NetError("data is empty"))
                        } else {
                            onFail(NetError(data.msg))
                        }
                    }

                    // The super call runs the subscriber's default error handling first. Then the
                    // loading view is hidden and the activity finishes, because the page cannot be
                    // shown without product data.
                    override fun onFail(error: NetError) {
                        super.onFail(error)
                        hideLoading()
                        finish()
                    }
                })
        Config.Http.dataApi
                .getSiteList(Config.Http.baseRequest.apply { put("id", productId) })
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo.Group>>() {
                    override fun onSuccess(data: BaseListResult<GroupBuyInfo.Group>) {
                        // At most two groups are shown inline. For example, with 5 groups the
                        // adapter gets the first 2 through subList, a view of the reply's list,
                        // and the "more" link is shown.
                        if (data!!.data.size > 2){
                            val data = data.data.subList(0, 2)
                            findViewById<TextView>(R.id.moreGroup).visibility = View.VISIBLE
                            mGroupMemberAdapter.setList(data)
                        } else {
                            // Two or fewer groups all show here, so the link hides, as the reviews' link does.
                            findViewById<TextView>(R.id.moreGroup).visibility = View.INVISIBLE
                            mGroupMemberAdapter.setList(data!!.data)
                        }

                        //查看更多团队
                        findViewById<TextView>(R.id.moreGroup).setOnClickListener {
                            startActivity(Intent(getContext(), GroupMemberActivity::class.java)
                                    .putExtra("productId", productId)
                                    .putExtra("img", groupBuyInfo?.img ?: "")
                                    .putExtra("name", groupBuyInfo?.title ?: "")
                                    .putExtra("name1", groupBuyInfo?.subhead ?: "")
                                    .putExtra("price", (groupBuyInfo?.price ?: 0.0).toString())
                                    )
                        }
                    }
                })

        Config.Http.dataApi
                .getGroupEvaluate(Config.Http.baseRequest.apply { put("id", productId) })
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo.Evaluate>>() {
                    override fun onSuccess(data: BaseListResult<GroupBuyInfo.Evaluate>) {
                        // With more than two reviews, the total count goes in the header and only
                        // the first two are listed. For example, 7 reviews shows "（7）" and two
                        // rows. With two or fewer, the count label is left as the layout set it.
                        if (data!!.data.size > 2){
                            var sizeT =  data.data.size
                            findViewById<TextView>(R.id.evaluateCount).text = "（$sizeT）"
                            val data = data.data.subList(0, 2)

                            mGroupEvaluateAdapter.refresh(data)
                            findViewById<TextView>(R.id.moreEvaluate).setOnClickListener {
                                startActivity(Intent(getContext(), GroupEvaluateActivity::class.java)
                                                    .putExtra("productId", productId)
                                                    )
                            }
                        } else {
                            mGroupEvaluateAdapter.refresh(data!!.data)
                            findViewById<TextView>(R.id.moreEvaluate).visibility = View.INVISIBLE
                        }
                    }
                })
    }

    /**
     * Builds text by concatenation, so the lint warning about translatable text is suppressed.
     */
    @SuppressLint("SetTextI18n")
    private fun showProduct(data: GroupBuyInfo) {
        // Stored first so that pay and the group link can use the product once it is on screen.
        groupBuyInfo = data

        findViewById<TextView>(R.id.tvName).text = data.title ?: ""
        findViewById<TextView>(R.id.tvSubTitle).text = data.subhead ?: ""
        findViewById<TextView>(R.id.tvSales).text = "销量" + (data.sale_num ?: "")

        findViewById<TextView>(R.id.tvAddress).text = data.landmark ?: ""

        // Opens the dialer with the shop's number, which the user still has to confirm, instead of
        // calling directly. An empty number shows a toast, and any exception from starting the
        // dialer is shown as a toast with its message.
        findViewById<ImageView>(R.id.btnCall).setOnClickListener {
            if (TextUtils.isEmpty(data.tel)) {
                EasyToast.DEFAULT.show("商家未留下联系方式")
                return@setOnClickListener
            }
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (data.tel ?: "")))
                startActivity(intent)
            } catch (e: Exception) {
                EasyToast.DEFAULT.show("拨号功能：${e.message}")
            }
        }
        nineGridImageView?.setImagesData(data.imgs)

        //套餐服务
        mGroupBuyDetailsAdapter.setList(data.package_content)

        //使用时间
        findViewById<TextView>(R.id.timeView).text = (data.service_start_time ?: "") + " - " + (data.service_end_time ?: "")
        findViewById<TextView>(R.id.remark).text = data.description_use ?: ""
        // site_num is interpolated directly, so a null value prints as "null".
        findViewById<TextView>(R.id.groupCount).text = "${data.site_num}人在拼团，可以直接参与"

        //价格
        findViewById<TextView>(R.id.originalPrice).text = "￥${data.original_price}"
        findViewById<TextView>(R.id.price).text = "￥${data.price}"

        //查看商户
        findViewById<DrawableTextView>(R.id.btnShop).setOnClickListener {
            startActivity(Intent(getContext(), ShopMainActivity::class.java)
                    .putExtra("shop_id", data.shop_id), false)
        }
    }

    /**
     * Picks the price to send from buyType. "1" takes the group price and any other value takes
     * the original price. For example, with a price of 59.9 and an original price of 99, buyType
     * "2" sends "99.0". If no product has loaded, it sends "0.0" and empty name and image extras.
     */
    private fun pay(buyType: String, siteId: String) {
        val price = if (TextUtils.equals("1", buyType)) groupBuyInfo?.price
                ?: 0.00 else groupBuyInfo?.original_price
                ?: 0.00
        startActivity(Intent(getContext(), GroupOrderConfirmActivity::class.java)
                .putExtra("buyType", buyType)
                .putExtra("siteId", siteId)
                .putExtra("productId", productId)
                .putExtra("img", groupBuyInfo?.img ?: "")
                .putExtra("name", groupBuyInfo?.title ?: "")
                .putExtra("name1", groupBuyInfo?.subhead ?: "")
                .putExtra("price", price.toString()), false)
    }

    override fun bindEvent() {
    }
}
