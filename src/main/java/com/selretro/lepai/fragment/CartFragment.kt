/*
 * Shows the user's cart grouped by shop and lets them select items, check out one shop's items or
 * delete them. bindEvent wires a CartShopAdapter into the RecyclerView and sets up the footer
 * buttons. queryData loads the cart through GoCarModel, gives the groups to the adapter and calls
 * refreshView, which updates the select-all icon and the total price. The adapter reports
 * selection changes through the ContentChanger callback, which also calls refreshView. EventBus is
 * registered in bindEvent and unregistered in onDestroy, and event type 90005 makes the cart
 * reload.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.majiaqi.lib.tools.Kits
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.activity.ConfirmOrderActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.adapter.CartShopAdapter
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CartEntity
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.GoCarModel
import com.selretro.lepai.tools.EasyToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CartFragment : BaseAppFragment() {

    private lateinit var mCartShopAdapter: CartShopAdapter

    private val mGoCarModel = GoCarModel()

    /**
     * Adapter callbacks: a selection change recomputes the footer, and opening a shop starts
     * ShopMainActivity with the shop id and name as extras.
     */
    private val callback = object : CartShopAdapter.ContentChanger {

        override fun onChange() {
            refreshView()
        }

        override fun onOpenShop(shopId: String, shopName: String) {
            startActivity(Intent(mContext, ShopMainActivity::class.java).putExtra("shop_id", shopId).putExtra("shopName", shopName))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
    }

    override fun initView(): Int {
        return R.layout.fragment_cart
    }

    override fun bindEvent() {
        EventBus.getDefault().register(this)

        // The adapter is created here, so the callback, refreshView and the click handlers below
        // all depend on bindEvent having run first.
        mCartShopAdapter = CartShopAdapter(callback)
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mCartShopAdapter
        // A zero change duration makes item change animations instant when rows are updated, such
        // as when a check state toggles.
        requireView().findViewById<RecyclerView>(R.id.dataView).itemAnimator?.let {
            it.changeDuration = 0L
        }


        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorPrimary))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            queryData()
        }

        requireView().findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            val checkedList = mCartShopAdapter.getSelectData()
            // Groups the checked items by shop_id, keeping first-seen order, and only the number
            // of keys is used. For example, two items from shop A and one from shop B give two
            // keys, so checkout is refused. A null shop_id counts as its own key.
            val shopMap = LinkedHashMap<String?, ArrayList<Cart>>()
            for (cart in checkedList) {
                val shopId = cart.shop_id
                val list = shopMap.getOrPut(shopId) { ArrayList() }
                list.add(cart)
            }

            // The multi-shop check runs before the empty check. With nothing selected the map is
            // empty, so only the second toast can appear.
            if (shopMap.size > 1) {
                toast("不支持多个店铺同时支付")
                return@setOnClickListener
            }

            if (checkedList.isEmpty()) {
                toast("请选择需要结账的商品")
                return@setOnClickListener
            }
            // Passes the checked items as the "list" extra, together with type 3 and typeMall "3",
            // to the order confirmation screen.
            startActivity(Intent(mContext, ConfirmOrderActivity::class.java).putExtra("typeMall", "3")
                .putExtra("type", 3).putExtra("list", checkedList))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        // refreshView shows btnSelect only when every item is checked, so tapping it clears all
        // checks. btnNormal does the reverse.
        requireView().findViewById<ImageView>(R.id.btnSelect).setOnClickListener {
            mCartShopAdapter.checkAll(false)
        }
        requireView().findViewById<ImageView>(R.id.btnNormal).setOnClickListener {
            mCartShopAdapter.checkAll(true)
        }
        // Switches the footer between checkout mode and edit mode, where only the delete button is
        // visible.
        requireView().findViewById<ToggleButton>(R.id.toggleBtn).setOnCheckedChangeListener { _, checked ->
            if (checked) {
                requireView().findViewById<TextView>(R.id.btnSubmit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btnDelete).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.btnSubmit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.btnDelete).setOnClickListener {
            val checkedList = mCartShopAdapter.getSelectData()
            if (checkedList.isEmpty()) {
                toast("请选择需要删除的商品")
            } else {
                val list = arrayListOf<String>()
                for (cart in checkedList) {
                    // A null id is sent as an empty string, so the id list always has one entry
                    // per checked item.
                    list.add(cart.id ?: "")
                }
                showLoadingProgress("正在删除")
                mGoCarModel.getDelMyCart(list, object : BaseCallback<CommonEntity> {
                    override fun onSuccess(t: CommonEntity) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(t.msg)
                        // After a successful delete, the cart reloads with the spinner showing and
                        // edit mode is switched off. Event 90005 is then posted, and because this
                        // fragment subscribes to it too, onEvent starts a second queryData.
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                        queryData()
                        requireView().findViewById<ToggleButton>(R.id.toggleBtn).isChecked = false
                        EventBus.getDefault().post(EventBean(90005, ""))
                    }

                    override fun onError(e: String) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(e)
                    }
                })
            }
        }
    }

    /**
     * The spinner is shown here by hand because no swipe gesture started it. queryData clears it
     * on both success and error.
     */
    override fun initData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        queryData()
        init = true
    }

    private var init = false

    /**
     * Reloads the cart each time the fragment becomes visible to the user.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            queryData()
        }
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 90005) {
            queryData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun refreshView() {
        // Compares the checked count with the total item count across all shop groups, then sums
        // getSumPrice of the checked items.
        val checkedList = mCartShopAdapter.queryCartByChecked()

        var totalSize = 0
        for (group in mCartShopAdapter.getData()) {
            for (list in group.cart_list) {
                totalSize++
            }
        }

        // With three items in total and three checked, btnSelect shows; with two checked,
        // btnNormal shows. An empty cart gives 0 == 0, so it also shows as all selected.
        if (checkedList.size == totalSize) {
            requireView().findViewById<ImageView>(R.id.btnNormal).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btnSelect).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.btnNormal).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnSelect).visibility = View.GONE
        }

        // The total starts at 0.0 and stays there when nothing is checked, which displays as ￥0.0.
        // Otherwise each item's getSumPrice is added through Kits.XArith.add.
        var totalPrice = 0.0
        if (checkedList.isNotEmpty()) {
            for (list in checkedList) {
                totalPrice = Kits.XArith.add(totalPrice, list.getSumPrice())
            }
        }

        requireView().findViewById<TextView>(R.id.orderPrice).text = "￥$totalPrice"
    }

    fun queryData() {
        // The fetch is asynchronous. A missing data or list counts as an empty cart, so the
        // adapter is cleared instead of keeping old rows. The spinner stops on both paths, but
        // only success runs refreshView.
        mGoCarModel.getMyCart(object : BaseCallback<CartEntity> {
            override fun onSuccess(t: CartEntity) {
                val groups = t.data?.list ?: arrayListOf()
                mCartShopAdapter.refresh(groups)

                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                refreshView()
            }

            override fun onError(e: String) {
                EasyToast.DEFAULT.show(e)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            }
        })
    }
}
