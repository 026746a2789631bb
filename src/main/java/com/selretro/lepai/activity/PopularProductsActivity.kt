/*
 * Shows a list of popular products from HomeModel and lets the user re-sort it by sales or by
 * price, each header click switching between two sort codes. bindEvent wires the back button, both
 * sort headers and the RecyclerView, and initData then requests the default list. Every request
 * goes through hotCommodity, which replaces the adapter's data on success and only then updates
 * the toggle flags and sort icons. The adapter must exist before hotCommodity runs, since its
 * callback writes to it.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.PopularProductsAdapter
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.HotGoodsEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast

class PopularProductsActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()
    //销量
    var saleB = true
    //价格
    var priceB = true

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    private lateinit var mPopularProductsAdapter: PopularProductsAdapter

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }

        // Sends "1" while saleB is true and "2" otherwise; the flag flips only after a successful
        // response, so a failed request makes the next click send the same code again.
        findViewById<TextView>(R.id.tvSales).setOnClickListener {
            if (saleB) {
                hotCommodity("1")
            } else {
                hotCommodity("2")
            }

        }

        // Toggles the same way through priceB: first click "3", second "4", third "3". A sales
        // sort leaves priceB alone, so after "3" and then a sales sort the next price click still
        // sends "4".
        findViewById<TextView>(R.id.tvPrice).setOnClickListener {
            if (priceB) {
                hotCommodity("3")
            } else {
                hotCommodity("4")
            }
        }

        mPopularProductsAdapter = PopularProductsAdapter(
            mContext,
            mutableListOf(),
            R.layout.adapter_popular_products
        )
        // Opens ProductDetailsActivity with the row's id, as a string, under "goodId";
        // overridePendingTransition comes after startActivity so the slide animation applies to
        // that launch.
        mPopularProductsAdapter.setOnItemClickListener(object :
            MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    Intent(
                        mContext,
                        ProductDetailsActivity::class.java
                    ).putExtra(
                        "goodId",
                        mPopularProductsAdapter.getItem(position).id.toString()
                    )
                )

                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity, R.anim.move_left_out_activity
                )
            }

        })
        findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter = mPopularProductsAdapter
        // Change animations run with zero duration, so replacing rows through updateData shows no
        // cross-fade.
        findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration =
            0
    }

    override fun initData() {
        // A code matching none of "1" to "4" takes the else branch, which resets both flags and
        // both icons.
        hotCommodity("")

        // The icons are reset at once, so they stay neutral even if the first request fails.
        findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
        findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)

    }

    fun hotCommodity(sort: String) {
        showLoadingProgress("正在获取")
        mHomeModel.hotCommodity(sort, object : BaseCallback<HotGoodsEntity> {
            override fun onSuccess(result: HotGoodsEntity) {
                cancelLoadingProgress()
                mPopularProductsAdapter.updateData(result.data as MutableList<HotGoodsEntity.DataBean>)
                // "1" and "3" give the clicked header details_sort_top, "2" and "4" give it
                // details_sort_bottom, and the other header goes back to details_sort.
                when (sort) {
                    "1" -> {
                        saleB = false
                        findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort_top)
                        findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)
                    }
                    "2" -> {
                        saleB = true
                        findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort_bottom)
                        findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)
                    }
                    "3" -> {
                        priceB = false
                        findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
                        findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort_top)
                    }
                    "4" -> {
                        priceB = true
                        findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
                        findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort_bottom)
                    }
                    else -> {
                        priceB = true
                        saleB = true
                        findViewById<ImageView>(R.id.ivSales).setBackgroundResource(R.drawable.details_sort)
                        findViewById<ImageView>(R.id.ivPrice).setBackgroundResource(R.drawable.details_sort)
                    }
                }
            }

            // The list, flags and icons keep their previous state, so the user can retry with the
            // same header.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initView(): Int = R.layout.activity_popular_products
}
