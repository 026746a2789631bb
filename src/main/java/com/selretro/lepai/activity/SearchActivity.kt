/*
 * Lets the user type a product name and lists the matching goods, where tapping a row opens that
 * product's details screen. The "type" extra is read when events are bound and is sent with every
 * search, so it applies to all results shown on this screen. A tap on the search label reads the
 * input field. An empty input stops with a toast. Otherwise a loading indicator is shown and the
 * home model is queried, and its callback hides the indicator and then either replaces the
 * adapter's rows or shows a toast.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.PopularProductsAdapter
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.HotGoodsEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseAppActivity() {

    private val mHomeModel = HomeModel()
    private lateinit var mPopularProductsAdapter: PopularProductsAdapter
    // Filled from the launching intent's "type" extra, and left empty when that extra is missing;
    // it is passed unchanged to each search request.
    private var type = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_search
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type") ?: ""

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The adapter starts with an empty list, and rows only arrive through updateData after a
        // successful search.
        mPopularProductsAdapter = PopularProductsAdapter(mContext, arrayListOf(), R.layout.adapter_popular_products)
        mPopularProductsAdapter.setOnItemClickListener(object :
                MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The product id is taken from the tapped row of the adapter's current data and
                // sent as a string under "goodId".
                startActivity(
                        Intent(mContext, ProductDetailsActivity::class.java).putExtra(
                                "goodId",
                                mPopularProductsAdapter
                                        .getItem(position).id.toString()
                        )
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mPopularProductsAdapter
        dataView.isNestedScrollingEnabled = false

        // A zero change duration makes change animations finish instantly, so rows do not visibly
        // fade when updateData swaps the list.
        dataView.itemAnimator?.changeDuration = 0L

        findViewById<TextView>(R.id.tvSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val content = findViewById<EditText>(R.id.etSearch).text.toString()
                // TextUtils.isEmpty rejects only a zero-length string, so input made only of
                // spaces is still searched.
                if (TextUtils.isEmpty(content)) {
                    EasyToast.DEFAULT.show("请输入搜索内容")
                } else {
                    getSearchGoods(content)
                }
            }
        })
    }

    fun getSearchGoods(goodName: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getSearchGoods(goodName, type, object : BaseCallback<HotGoodsEntity> {
            override fun onSuccess(result: HotGoodsEntity) {
                // The indicator is hidden first on both callback paths, so it does not stay up
                // after any response.
                cancelLoadingProgress()
                // The null-safe comparison catches both a missing and an empty data list; in
                // either case the previous rows stay on screen and only a toast appears.
                if (result.data?.isNotEmpty() == true) {
                    mPopularProductsAdapter.updateData(result.data as MutableList<HotGoodsEntity.DataBean>)
                } else {
                    EasyToast.DEFAULT.show("未搜索到相关商品")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }


    override fun initData() {
    }
}
