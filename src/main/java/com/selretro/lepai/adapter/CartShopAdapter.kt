/*
 * Shows cart groups as one row per shop, each holding a nested list of its cart entries. The
 * entries' checked flags decide the shop's select icon and the host's selection. Toggling an entry
 * or a shop writes those flags on the shared Cart objects, rebinds the affected row and calls
 * ContentChanger.onChange, so the host can read the result through queryCartByChecked or
 * getSelectData. The quantity buttons send the new count to the server and store it on the Cart
 * only after a successful result.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.ToastHelper
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.ui.recycle.adapter.CommonLoadMoreAdapter
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CartEntity
import com.selretro.lepai.tools.Arith

class CartShopAdapter(var callback: ContentChanger) :

  CommonLoadMoreAdapter<CartEntity.Group>(R.layout.cart_shop_adapter) {

  override fun onBindMyViewHolder(holder: CommonViewHolder, item: CartEntity.Group, position: Int) {
    val recyclerView = holder.getView<RecyclerView>(R.id.goodsRecyclerView)
    // A new inner adapter is built on every bind; its change listener rebinds this shop row so the
    // shop icon is derived again from the entries, then passes the change on to the host.
    val adapter = CartAdapter(object : CartAdapter.ChangeListener {
      override fun onChange() {
        notifyItemChanged(holder.adapterPosition)
        callback.onChange()
      }
    })
    recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
    recyclerView.adapter = adapter
    adapter.refresh(item.cart_list)
    // A zero change duration lets the frequent notifyItemChanged calls redraw rows without a
    // visible change animation.
    recyclerView.itemAnimator?.changeDuration = 0
    // the shop is checked only when every cart entry in it is checked
    item.checked = item.cart_list.find { !it.checked } == null
    // Because item.checked is derived just above on each bind, the visibility calls below read the
    // current entry state; an empty cart_list makes find return null, so such a shop shows as
    // checked.
    holder.setText(R.id.shopName, item.shop_title)
      .setOnClickListener(R.id.shopName, View.OnClickListener {
        // The shop is opened only when shop_id differs from this literal; a null id or title is
        // passed on as an empty string.
        if (!TextUtils.equals("99999", item.shop_id))
          callback.onOpenShop(item.shop_id ?: "", item.shop_title ?: "")
      })
      .setVisibility(R.id.checked, item.checked)
      .setVisibility(R.id.uncheck, !item.checked)
      .setOnClickListener(R.id.checked, View.OnClickListener {
        // The visible "checked" icon clears every entry in the shop, and "uncheck" sets them all;
        // the rebind then derives the shop flag again from the entries.
        item.cart_list.forEach { it.checked = false }
        notifyItemChanged(position)
        callback.onChange()
      })
      .setOnClickListener(R.id.uncheck, View.OnClickListener {
        item.cart_list.forEach { it.checked = true }
        notifyItemChanged(position)
        callback.onChange()
      })
  }

  internal class CartAdapter(var subChange: ChangeListener) :
    XBaseAdapter<Cart>() {

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): XViewHolder {
      return XViewHolder(
        buildHolderView(
          viewGroup,
          R.layout.cart_adapter_view
        )
      )
    }

    override fun onBindMyViewHolder(viewHolder: XViewHolder, data: Cart, position: Int) {
      Glide.with(viewHolder.context).load("http://shop.example/" + data.img)
        .apply(
          RequestOptions()
            .error(R.drawable.zhanwei3).dontAnimate().centerCrop()
        )
        .into(viewHolder.getView<View>(R.id.image) as ImageView)
      viewHolder.setVisibility(R.id.checked, data.checked)
        .setVisibility(R.id.uncheck, !data.checked)
        .setText(R.id.spec, data.title.toString())
        .setText(R.id.sale, data.spec.toString())
        .setText(R.id.num, data.num.toString())
        .setText(R.id.price, Arith.mul(data.num, data.price).toString())
        .setOnClickListener(R.id.checked, object : View.OnClickListener {
          override fun onClick(v: View?) {
            data.checked = false
            notifyItemChanged(position)
            subChange.onChange()
          }
        })
        .setOnClickListener(R.id.uncheck, object : View.OnClickListener {
          override fun onClick(v: View?) {
            data.checked = true
            notifyItemChanged(position)
            subChange.onChange()
          }
        })
        .setOnClickListener(R.id.subtration, View.OnClickListener {
          // The count never drops below 1: with num 1 no request is sent, and with num 3 the
          // request asks for 2.
          var num = data.num
          if (num <= 1) return@OnClickListener
          num--
          Config.Http.dataApi
            .editCartGoodsNum(Config.Http.baseRequest.apply {
              put("cart_id", data.id)
              put("num", num)
            })
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseResult>() {
              override fun onSuccess(result: BaseResult) {
                if (result.isSuccess.not()) {
                  ToastHelper.DEFAULT.show(result.msg)
                } else {
                  // The Cart keeps its old count until the server confirms; on failure the server
                  // message is shown and nothing changes.
                  data.num = num
                  notifyItemChanged(position)
                  // Unchecked entries are left out by queryCartByChecked and getSelectData, so the
                  // host is notified only when this entry is part of the selection.
                  if (data.checked)
                    subChange.onChange()
                }
              }
            })
        })
        .setOnClickListener(R.id.plus, View.OnClickListener {
          var num = data.num
          // No upper limit is applied here; the server result alone decides whether the increase
          // is stored.
          num++
          Config.Http.dataApi
            .editCartGoodsNum(Config.Http.baseRequest.apply {
              put("cart_id", data.id)
              put("num", num)
            })
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseResult>() {
              override fun onSuccess(result: BaseResult) {
                if (result.isSuccess.not()) {
                  ToastHelper.DEFAULT.show(result.msg)
                } else {
                  data.num = num
                  notifyItemChanged(position)
                  if (data.checked)
                    subChange.onChange()
                }
              }
            })
        })
    }

    interface ChangeListener {
      fun onChange()
    }
  }

  /**
   * Collects checked entries across all groups, keeping group order and then entry order within
   * each group.
   */
  fun queryCartByChecked(): MutableList<Cart> {
    val checkList = mutableListOf<Cart>()
    data.forEach { group ->
      checkList.addAll(group.cart_list.filter { it.checked })
    }
    return checkList
  }

  /**
   * Does nothing on empty data; otherwise it sets every entry, redraws all rows and notifies the
   * host once.
   */
  fun checkAll(checked: Boolean) {
    if (data.isNotEmpty()) {
      data.forEach { group ->
        group.cart_list.forEach { it.checked = checked }
      }
      notifyDataSetChanged()
      callback.onChange()
    }
  }

  /**
   * Returns the same selection as queryCartByChecked, built as an ArrayList.
   */
  fun getSelectData() = ArrayList<Cart>().apply {
    data.forEach { group ->
      addAll(group.cart_list.filter { it.checked })
    }
  }

  interface ContentChanger {
    fun onChange()

    fun onOpenShop(shopId: String, shopName: String)
  }

}
