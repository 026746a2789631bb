/*
 * Shows a category browser: a vertical list of categories beside a three-column product grid for
 * the selected category. initData loads the categories, and on success the first one becomes the
 * selection and its products are queried. Tapping a category changes labelId and queries again,
 * and tapping a product opens its details by id. labelId is the state shared by the category
 * clicks and the product query, and it also decides which response may update the grid.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.SearchActivity
import com.selretro.lepai.adapter.CategoryProductAdapter
import com.selretro.lepai.adapter.TwoMenuAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.ProductsResult
import com.selretro.lepai.bean.product.Product
import kotlinx.android.synthetic.main.fragment_sort.*

class SortFragment : BaseAppFragment() {

    // Id of the selected category. It stays empty until the category list arrives, and
    // queryProduct sends it as cate_id.
    private var labelId: String = ""

    private lateinit var mCategoryAdapter: CategoryProductAdapter
    private lateinit var mTwoMenuAdapter: TwoMenuAdapter

    override fun initView(): Int {
        return R.layout.fragment_sort
    }

    override fun bindEvent() {
        rlSearch.setOnClickListener {
            startActivity(
                Intent(mContext, SearchActivity::class.java).putExtra(
                    "type",
                    "2"
                )
            )
        }
        mCategoryAdapter = CategoryProductAdapter(mContext, mutableListOf<Label>(), R.layout.adapter_category_view)
        categoryView.layoutManager = LinearLayoutManager(mContext)
        categoryView.adapter = mCategoryAdapter
        mCategoryAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The adapter returns the Label at the tapped position, and its id becomes the new
                // selection before the query runs.
                labelId = mCategoryAdapter.checkCategoryWithRefresh(position).id
                queryProduct()
            }
        })

        mTwoMenuAdapter = TwoMenuAdapter(mContext, mutableListOf<Product>(), R.layout.adapter_two_menu)
        mTwoMenuAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(mContext, ProductDetailsActivity::class.java).putExtra(
                        "goodId",
                        mTwoMenuAdapter.getItem(position).id.toString()
                    )
                )
            }
        })
        dataView.layoutManager = GridLayoutManager(mContext, 3)
        dataView.adapter = mTwoMenuAdapter
        // Keeps the grid out of nested scrolling with its parent views.
        dataView.isNestedScrollingEnabled = false
        // A zero change duration makes changed items swap at once instead of cross-fading.
        dataView.itemAnimator?.changeDuration = 0L
    }

    override fun initData() {
        getShopCate()
    }

    private fun getShopCate() {
        val call = Config.Http.dataApi
        val param = Config.Http.baseRequest
        param["cate_type"] = 2
        call.getAutotrophyCate(param)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                override fun onSuccess(data: BaseListResult<Label>) {
                    mCategoryAdapter.updateData(data.data)
                    // An empty category list leaves labelId unchanged and issues no product query,
                    // so the grid keeps its prior content.
                    if (data.data.isNotEmpty()) {
                        labelId = data.data[0].id
                        queryProduct()
                    }
                }
            })
    }

    private fun queryProduct() {
        val api = Config.Http.dataApi
        val param = Config.Http.baseRequest
        param["to_pay"] = 2
        param["cate_id"] = labelId
        // Captures the id this request is for, so the response can be compared with the selection
        // when it arrives.
        val requestedId = labelId
        api.queryProducts(param)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<ProductsResult>>() {
                override fun onSuccess(data: BaseTResult<ProductsResult>) {
                    // Drops stale responses. If category A and then B are tapped and A's answer
                    // comes last, requestedId is A while labelId is B, so the answer is ignored.
                    if (requestedId != labelId) return
                    // A missing data or goods_list becomes an empty list, which then shows the
                    // empty view.
                    mTwoMenuAdapter.updateData(data.data?.goods_list?.toMutableList() ?: arrayListOf())
                    if (mTwoMenuAdapter.resource.isNullOrEmpty()) {
                        empty_view.visibility = View.VISIBLE
                    } else {
                        empty_view.visibility = View.GONE
                    }
                }
            })
    }
}
