/*
 * Shows a paged list of one user's products in a panel, loading pages from queryProductByUserId
 * into a LiveProductAdapter driven by a TwinklingRefreshLayout. initConfig must run before
 * bindView, because bindView reads userId and isPlay from the arguments it stores and only then
 * starts the first refresh. isPlayer splits behaviour: when true, tapping a row asks whether to
 * recommend the product and passes it to the Event given to setEvent; when false, the image opens
 * the product details screen and the send button opens a spec dialog that either adds the product
 * to the cart or goes to order confirmation. The page field is shared between the refresh
 * callbacks and the network result handlers.
 */
package com.selretro.lepai.live.view.shop

import android.content.Context
import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.adapter.MJBaseAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.R
import com.selretro.lepai.activity.ConfirmOrderActivity
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.ProductSpecDialog
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.ShopProductData
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.bean.product.SpecGroup
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.imp.ViewEventListener
import com.selretro.lepai.live.base.BasePanel
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import org.greenrobot.eventbus.EventBus

class LiveShopPanel : BasePanel() {


    override fun initView(): Int {
        return R.layout.live_shop_panel
    }

    private var tvTitle: TextView? = null
    private var refreshLayout: TwinklingRefreshLayout? = null
    private var adapter: LiveProductAdapter? = null
    private var dataView: RecyclerView? = null
    private val mHomeModel = HomeModel()

    override fun bindView(rootView: View) {
        rootView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            dismiss()
        }
        tvTitle = rootView.findViewById(R.id.tv_title)
        refreshLayout = rootView.findViewById(R.id.refresh_view)
        refreshLayout?.run {
            //设置刷新样式
            refreshStyle(this, true, true)
            //刷新和加载事件
            setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    // Pull-to-refresh resets to page 1, so the success handler replaces the list
                    // instead of appending.
                    page = 1
                    queryData()
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // Load-more advances page before querying; onFail steps it back if the request
                    // fails.
                    page++
                    queryData()
                }
            })
        }
        dataView = rootView.findViewById(R.id.data_view)
        adapter = LiveProductAdapter(rootView.context, object : ViewEventListener<Product> {
            override fun onViewEvent(
                id: Int,
                bean: Product?,
                position: Int,
                view: View?
            ) {
                // The item is looked up by position in the adapter, and nothing happens in player
                // mode, where the send button is hidden anyway.
                adapter?.getItem(position)?.let { item ->
                    if (!isPlayer) {
                        when (view?.id) {
                            R.id.iv_pro_header -> {
                                startActivity(
                                    Intent(
                                        rootView.context,
                                        ProductDetailsActivity::class.java
                                    ).putExtra(
                                        "goodId",
                                        item.id.toString()
                                    )
                                )
                            }
                            R.id.tv_send_msg -> {
                                showDialog(item, rootView.context)
                            }
                        }
                    }
                }
            }
        })
        // Whole-row taps only act in player mode; confirming the dialog hands the product to
        // event, which does nothing if setEvent was never called, and then closes the panel.
        adapter?.setOnItemClickListener(object : MJBaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (isPlayer) {
                    adapter?.getItem(position)?.let {
                        MessageDialog(rootView.context)
                            .setRightBtn("推荐")
                            .showView(object : MessageDialog.DialogEvent {
                                override fun onTrue() {
                                    event?.product(it)
                                    dismiss()
                                }

                                override fun onCancel() {
                                }
                            }, false, "是否推荐该商品")
                    }
                }
            }

        })
        dataView?.adapter = adapter
        dataView?.layoutManager = LinearLayoutManager(rootView.context)
        // showDialog uses this instance, so the spec dialog only works after bindView has run.
        mProductDetailsDialog = ProductSpecDialog(rootView.context)
        // Without arguments no title is set and no load starts, leaving the list empty.
        arguments?.let {
            userId = it.getString("userId") ?: ""
            // A missing key reads as false, which gives the shopping mode.
            isPlayer = it.getBoolean("isPlay")
            if (isPlayer) {
                tvTitle?.text = "我的商品"
            } else {
                tvTitle?.text = "直播购物"
            }
            refreshLayout?.startRefresh()
        }
    }
    private var mProductDetailsDialog: ProductSpecDialog? = null

    private fun showDialog(product: Product, context: Context) {
        mProductDetailsDialog?.show(object : ProductSpecDialog.Callback {
            override fun callback(
                type: String,
                productId: String,
                num: String,
                spec: SpecGroup.SpecInfo,
            ) {
                // Only these two type strings are handled; any other value from the dialog is
                // ignored.
                when (type) {
                    "typeByAdd" -> {
                        // Adds the product to the cart with the chosen quantity and spec id;
                        // either outcome shows a toast.
                        mHomeModel.getAddMyChat(
                            product.id,
                            num,
                            spec.id,
                            object : BaseCallback<CommonEntity> {
                                override fun onSuccess(result: CommonEntity) {
                                    cancelLoadingProgress()
                                    result.run {
                                        EasyToast.DEFAULT.show(msg)
                                    }
                                    // After a successful add, an EventBean is posted on the
                                    // default EventBus.
                                    EventBus.getDefault().post(EventBean(90005, ""))
                                }

                                override fun onError(s: String) {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show(s)
                                }

                            })
                    }
                    "typeByPay" -> {
                        // Builds a one-item cart list for order confirmation, taking the price
                        // from the chosen spec rather than the product.
                        val mCartList = arrayListOf(Cart().apply {
                            goods_id = product.id
                            img = product.img ?: ""
                            this.spec = spec.id
                            // num must be an integer string, or toInt throws
                            // NumberFormatException.
                            this.num = num.toInt()
                            price = spec.price
                            checked = false
                            title = product.title
                            to_type=product.to_type
                        })
                        startActivity(
                            Intent(
                                context,
                                ConfirmOrderActivity::class.java
                            )
                                .putExtra("typeMall", "0")
                                .putExtra("list", mCartList)
                        )
                    }
                }
            }
        }, product, false, true)
    }

    private var userId = ""
    private var isPlayer = false

    /**
     * Values go into the arguments bundle rather than straight into the fields; bindView copies
     * them out later. Returning this allows chaining with setEvent.
     */
    fun initConfig(userId: String, isPlay: Boolean): LiveShopPanel {
        val bundle = Bundle()
        bundle.putString("userId", userId)
        bundle.putBoolean("isPlay", isPlay)
        arguments = bundle
        return this
    }

    private var event: Event? = null
    fun setEvent(event: Event): LiveShopPanel {
        this.event = event
        return this
    }

    interface Event {
        fun product(product: Product)
    }

    /**
     * Pages are 1-based; pageSize is sent as limit and is also the threshold for a full page.
     */
    private var page = 1
    private var pageSize = 10

    private fun queryData() {
        // With an empty userId no request is made, and both indicators are stopped so the spinner
        // does not hang.
        if (userId.isNotEmpty()) {
            val map = Config.Http.getBaseRequest()
            map["userId"] = userId
            map["page"] = page
            map["limit"] = pageSize
            Config.Http.dataApi.queryProductByUserId(map)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<ShopProductData>() {
                    override fun onFail(error: NetError) {
                        // Rolls back a failed load-more: if page was raised from 2 to 3 and the
                        // request fails, it returns to 2 and the next load-more asks for 3 again.
                        // Page 1 is never lowered.
                        if (page > 1) page--
                        refreshLayout?.finishRefreshing()
                        refreshLayout?.finishLoadmore()
                    }

                    override fun onSuccess(data: ShopProductData) {
                        // A null goods_list counts as empty, so an empty first page clears the
                        // adapter.
                        val mDataList = data.data?.goods_list ?: ArrayList()
                        if (page == 1) {
                            adapter?.refresh(mDataList, isPlayer)
                            refreshLayout?.finishRefreshing()
                        } else {
                            adapter?.append(mDataList, isPlayer)
                            refreshLayout?.finishLoadmore()
                        }
                        // Load-more settings change only on a success flag; otherwise they keep
                        // their previous state.
                        if (data.isSuccess) {
                            // A full page keeps load-more on: with pageSize 10, receiving 10 items
                            // enables it, while 7 items means the end was reached and it is turned
                            // off.
                            val auto = mDataList.size >= pageSize
                            refreshLayout?.run {
                                setAutoLoadMore(auto)
                                setEnableLoadmore(auto)
                            }
                        }
                    }
                })
        } else {
            refreshLayout?.finishRefreshing()
            refreshLayout?.finishLoadmore()
        }
    }

}
