/*
 * Shows one shop's categories in a left list and the selected category's goods in a second list,
 * and lets the user open a product or buy or add it to the cart. bindEvent reads the ShopInfo
 * argument and wires both RecyclerViews to their adapters. initData then fetches the categories
 * for that shop_id, selects the first one and calls queryProduct, which loads goods by cate_id.
 * getShopCate reads the lateinit shopInfo, so bindEvent must run before initData. Taps on a
 * product row either open ProductDetailsActivity or show ProductSpecDialog, whose callback adds to
 * the cart or goes to ConfirmOrderActivity.
 */
package com.selretro.lepai.fragment

import android.content.Context
import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.activity.ConfirmOrderActivity
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.ProductSpecDialog
import com.selretro.lepai.adapter.ShopLabelAdapter
import com.selretro.lepai.adapter.ShopProductAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.bean.ShopProductData
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.bean.product.SpecGroup
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.imp.ViewEventListener
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast

import org.greenrobot.eventbus.EventBus
import com.selretro.lepai.bean.EventBean

class ShopProductFragment : BaseAppFragment() {

    private var labelAdapter: ShopLabelAdapter? = null
    private var mShopProductAdapter: ShopProductAdapter? = null

    /**
     * Assigned only in bindEvent from the fragment arguments; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shopInfo: ShopInfo
    /**
     * The category whose goods are shown; its id is sent as cate_id, and it is replaced on every
     * label click or category reload.
     */
    private var currentLabel: Label? = null

    companion object {
        /**
         * The "shopInfo" key must match the one bindEvent reads back, or bindEvent's non-null
         * assertion fails.
         */
        fun newInstance(shopInfo: ShopInfo): ShopProductFragment {
            val fragment = ShopProductFragment()
            var bundle = Bundle();
            bundle.putParcelable("shopInfo", shopInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        getShopCate()
    }

    private fun getShopCate() {
        Config.Http.dataApi
            .getShopCate(Config.Http.baseRequest.apply {
                put("shop_id", shopInfo.shop_id)
            })
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<Label>>>() {
                override fun onSuccess(data: BaseTResult<List<Label>>) {
                    // The response can arrive after the fragment's view is gone, and requireView
                    // would then throw, so the callback stops here.
                    if (view == null) return
                    // A null list still reaches the adapter as an empty list, so labels from an
                    // earlier load do not stay on screen.
                    labelAdapter?.updateData(data.data?.toMutableList() ?: arrayListOf())
                    if (data.data.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.empty_view).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.contentView).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.empty_view).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.contentView).visibility =
                            View.VISIBLE

                        // This line is reached only when the list is non-empty, so index 0 exists.
                        // clicked both marks the first label and returns it as the category to
                        // query.
                        currentLabel = labelAdapter?.clicked(0);
                        queryProduct()
                    }
                }
                override fun onFail(error: NetError) {
                    EasyToast.DEFAULT.show(error.message)
                    // The toast is shown even without a view. Only empty_view is revealed;
                    // contentView keeps whatever visibility it had.
                    if (view == null) return
                    requireView().findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
                }
            })

    }

    private fun queryProduct() {
        // The category id is added to baseRequest, and that map is sent as the goods query.
        Config.Http.dataApi.getGoodsList(Config.Http.baseRequest.apply {
            // If no label is selected, currentLabel?.id puts null under cate_id.
            put("cate_id", currentLabel?.id)
        })
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<ShopProductData>() {
                override fun onSuccess(data: ShopProductData) {
                    if (view == null) return
                    // On an empty result the adapter is not updated. Its old items are hidden with
                    // the RecyclerView rather than cleared.
                    if (data.data?.goods_list.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.productDataView).visibility =
                            View.GONE
                    } else {
                        mShopProductAdapter?.updateData(data.data?.goods_list?.toMutableList() ?: arrayListOf())
                        requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.productDataView).visibility =
                            View.VISIBLE
                    }

                }

                override fun onFail(error: NetError) {
                    EasyToast.DEFAULT.show(error.message)
                    if (view == null) return
                    requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.productDataView).visibility =
                        View.GONE
                }

            })

    }

    override fun bindEvent() {
        // Throws if the fragment was built without newInstance, because the argument would be
        // missing.
        shopInfo = arguments?.getParcelable<ShopInfo>("shopInfo")!!
        labelAdapter = ShopLabelAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.labelDataView).adapter = labelAdapter
        requireView().findViewById<RecyclerView>(R.id.labelDataView).layoutManager =
            LinearLayoutManager(mContext)
        labelAdapter?.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // clicked marks the tapped label and returns it. Each click then starts a fresh
                // goods request for that category.
                currentLabel = (labelAdapter?.clicked(position))
                queryProduct()
            }

        })
        mShopProductAdapter =
            ShopProductAdapter(mContext, object : ViewEventListener<Product> {
                override fun onViewEvent(
                    type: Int,
                    data: Product?,
                    postion: Int,
                    view: View?
                ) {
                    // The product is looked up by position in the adapter rather than taken from
                    // the data parameter. A position outside the list yields null, and the tap is
                    // then ignored.
                    var product = mShopProductAdapter?.getItem(postion)
                    if (product == null) return
                    // As in the live shop panel, the image opens the product and the rest of the row the
                    // add/buy dialog.
                    when (view?.id) {
                        R.id.img -> {
                            startActivity(
                                Intent(mContext, ProductDetailsActivity::class.java)
                                    .putExtra("goodId", product.id)
                            )
                            // Slide-in animation, the same pair used when opening
                            // ConfirmOrderActivity below.
                            mContext.overridePendingTransition(
                                R.anim.move_right_in_activity,
                                R.anim.move_left_out_activity
                            )
                        }
                        R.id.llNoingt -> {
                            showDialog(product)
                        }
                    }
                }

            })
        requireView().findViewById<RecyclerView>(R.id.productDataView).adapter = mShopProductAdapter

        requireView().findViewById<RecyclerView>(R.id.productDataView).layoutManager =
            LinearLayoutManager(mContext)

    }

    /**
     * Created on first use and reused for every later showDialog call, so all products share one
     * dialog instance.
     */
    private val mProductDetailsDialog: ProductSpecDialog by lazy {
        ProductSpecDialog(mContext)
    }

    val mHomeModel = HomeModel()
    fun showDialog(product: Product) {
        mProductDetailsDialog.show(object : ProductSpecDialog.Callback {
            // type tells which action was taken in the dialog; types other than the two handled
            // below do nothing.
            override fun callback(type: String, productId: String, num: String, spec: SpecGroup.SpecInfo) {
                when (type) {
                    "typeByAdd" -> {
                        // Adds the chosen quantity and spec of this product through HomeModel; num
                        // is passed on as the string from the dialog.
                        mHomeModel.getAddMyChat(
                            product.id.toString(),
                            num,
                            spec.id,
                            object : BaseCallback<CommonEntity> {
                                override fun onSuccess(data: CommonEntity) {
                                    // The loading indicator is cancelled on both success and
                                    // error, so neither outcome leaves it showing.
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show(data.msg)
                                    // Posts an EventBean with code 90005 so EventBus subscribers
                                    // elsewhere can react to the cart change.
                                    EventBus.getDefault()
                                        .post(EventBean(90005, ""))
                                }

                                override fun onError(message: String) {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show(message)
                                }

                            })

                    }
                    "typeByPay" -> {
                        // Buying now skips the cart: a one-item Cart list is built from the
                        // product and the chosen spec, then passed as the "list" extra.
                        val confirmList = arrayListOf<Cart>()
                        confirmList.add(
                            Cart().apply {
                                goods_id = product.id
                                // A null product image becomes an empty string, because Cart.img
                                // is set as a non-null value here.
                                img = product.img ?: ""
                                this.spec = spec.id
                                // Throws NumberFormatException if the dialog returns a quantity
                                // that is not an integer, for example "2" gives 2 but "" fails.
                                this.num = num.toInt()
                                // The price comes from the chosen spec, not the product, so
                                // different specs can cost different amounts.
                                price = spec.price
                                checked = false;
                                title = product.title
                                to_type = product.to_type
                            })
                        startActivity(
                            Intent(mContext, ConfirmOrderActivity::class.java)
                                .putExtra("typeMall", "0")
                                .putExtra("list", confirmList)
                        )
                        mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }
                }
            }
        }, product, true)

    }

    override fun initView(): Int {
        // The layout must contain labelDataView, productDataView, empty_view, tv_empty and
        // contentView, since the code above looks them up by id.
        return R.layout.shop_product_fragment
    }
}
