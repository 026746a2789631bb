/*
 * Shows the user's cart grouped by shop, lets them select items, and either checks out or deletes
 * the selection. queryData fetches the cart through GoCarModel and hands the shop list to
 * CartShopAdapter, then refreshView recomputes the select-all icon and the total price. The
 * adapter reports selection changes back through the ContentChanger callback, which also runs
 * refreshView. initData does the first load and later onResume calls reload it. A successful
 * delete reloads the cart and posts an EventBus event.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.tools.Kits
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.CartShopAdapter
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CartEntity
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.GoCarModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_cart.*
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class CartActivity : BaseAppActivity() {
    val mGoCarModel = GoCarModel()
    private lateinit var mCartShopAdapter: CartShopAdapter
    private var init = false
    /**
     * Receives events from CartShopAdapter: selection changes recompute the footer, and a tap on a
     * shop header opens that shop.
     */
    private val callback = object : CartShopAdapter.ContentChanger {
        override fun onChange() {
            refreshView()
        }

        override fun onOpenShop(shopId: String, shopName: String) {
            //ShopMainActivity
            startActivity(Intent(getMContext(), ShopMainActivity::class.java).putExtra("shop_id", shopId).putExtra("shopName", shopName))
            getMContext().overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first load runs in initData and the first resume sets init, so it does not query
        // twice; later resumes reload the cart after returning from another screen.
        if (init) {
            queryData()
        }
        init = true
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            finish()
        }
        // The adapter must exist before initData runs queryData, because both queryData and
        // refreshView use it.
        mCartShopAdapter = CartShopAdapter(callback)
        dataView.layoutManager = LinearLayoutManager(getMContext())
        dataView.adapter = mCartShopAdapter
        // A change duration of 0 removes RecyclerView's cross-fade, so rows redraw at once when
        // their checked state changes.
        val animator = dataView.itemAnimator
        if (animator != null) animator.changeDuration = 0
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getMContext(), R.color.colorPrimary))
        refreshLayout.setOnRefreshListener { queryData() }
        //立即下单
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // Groups the selected items by shop_id to count how many shops they come from; items
            // with a null shop_id share one group.
            val selectedData = mCartShopAdapter.getSelectData()
            val tmpData = mutableMapOf<String?, MutableList<Cart>>()
            selectedData.forEach {
                val key = it.shop_id
                val tmpList = tmpData.getOrPut(key) { arrayListOf() }
                tmpList.add(it)
            }
            // For example, two items from shop A and one from shop B give two groups, so checkout
            // stops here with a toast.
            if (tmpData.size > 1) {
                toast("不支持多个店铺同时支付")
                return@setOnClickListener
            }
            if (selectedData.isNullOrEmpty()) {
                toast("请选择需要结账的商品")
                return@setOnClickListener
            }
            // Only a non-empty selection from a single shop reaches here, and it is sent to the
            // confirm screen as a serialized list.
            startActivity(Intent(getMContext(), ConfirmOrderActivity::class.java).putExtra("typeMall", "3").putExtra("type", 3).putExtra("list", selectedData as Serializable))
            getMContext().overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        // btnSelect is shown only when every item is checked (see refreshView), so this button and
        // btnNormal work as the two states of one select-all control.
        findViewById<ImageView>(R.id.btnSelect).setOnClickListener {
            mCartShopAdapter.checkAll(false)
        }
        findViewById<ImageView>(R.id.btnNormal).setOnClickListener {
            mCartShopAdapter.checkAll(true)
        }
        // When checked, the toggle switches the footer to delete mode, which hides checkout and
        // shows delete.
        findViewById<ToggleButton>(R.id.toggleBtn).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.btnSubmit).visibility = View.GONE
                findViewById<TextView>(R.id.btnDelete).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.btnSubmit).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.btnDelete).setOnClickListener {
            val selectedData = mCartShopAdapter.getSelectData()
            if (selectedData.isNullOrEmpty()) {
                toast("请选择需要删除的商品")
                return@setOnClickListener
            }
            val ids = ArrayList<String>()
            selectedData.forEach {
                ids.add(it.id ?: "")
            }
            showLoadingProgress("正在删除")
            mGoCarModel.getDelMyCart(ids, object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // After a delete, the spinner shows while the cart reloads, and unchecking the
                    // toggle runs its listener, which switches the footer back to checkout.
                    refreshLayout.isRefreshing = true
                    queryData()
                    toggleBtn.isChecked = false
                    EventBus.getDefault().post(EventBean(90005, ""))
                }

                // On failure the cart and the delete mode stay as they were.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }

            })
        }
    }

    override fun initView(): Int {
        return R.layout.activity_cart
    }

    override fun initData() {
        refreshLayout.isRefreshing = true
        queryData()
    }

    /**
     * Runs after each load and each selection change, and keeps the select-all icon and the total
     * in step with the adapter.
     */
    private fun refreshView() {
        val selectedData = mCartShopAdapter.queryCartByChecked()
        //是否全选
        var itemSize = 0
        // Counts the items across all shop groups, for example 3 in one shop and 2 in another give
        // 5.
        mCartShopAdapter.data.forEach { group ->
            group.cart_list.forEach { _ ->
                itemSize++
            }
        }
        // If all 5 items are checked, the filled icon (btnSelect) shows; with 4 checked, the empty
        // one (btnNormal) shows. An empty cart gives 0 equals 0, so the filled icon shows.
        if (selectedData.size == itemSize) {
            findViewById<ImageView>(R.id.btnNormal).visibility = View.GONE
            findViewById<ImageView>(R.id.btnSelect).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.btnNormal).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnSelect).visibility = View.GONE
        }
        // Adds each checked item's getSumPrice through Kits.XArith.add; with nothing checked the
        // total shows 0.0.
        var sumPrice = 0.0
        if (!selectedData.isNullOrEmpty()) {
            selectedData.forEach {
                sumPrice = Kits.XArith.add(sumPrice, it.getSumPrice())
            }
        }
        orderPrice.text = "￥$sumPrice"
    }

    /**
     * A null data block is treated as an empty cart. On error the adapter keeps its previous list
     * and only the spinner stops.
     */
    fun queryData() {
        mGoCarModel.getMyCart(object : BaseCallback<CartEntity> {
            override fun onSuccess(result: CartEntity) {
                val data = result.data
                val list = data?.list ?: arrayListOf()
                mCartShopAdapter.refresh(list)
                refreshLayout.isRefreshing = false
                refreshView()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
                refreshLayout.isRefreshing = false
            }
        })
    }
}
