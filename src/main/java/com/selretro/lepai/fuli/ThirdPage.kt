/*
 * Shows a screen with a vertical category list on one side and a two-column product grid on the
 * other. Both are loaded with ids passed in the launching Intent. cate_id is the shared state
 * between them: it is set to the first category once categories load, then to whichever category
 * is tapped, and every change calls getProducts to reload the grid. Tapping a product opens
 * FLProductPage with its product id. Both requests are bound to the activity lifecycle.
 */
package com.selretro.lepai.fuli

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config

class ThirdPage : CommonActivity() {
    /**
     * Both adapters are created in initView and stay null before then, so the ?. calls made
     * earlier do nothing.
     */
    private var mCategoryAdapter: CategoryAdapter?=null
    private var mFLProductAdapter: FLProductAdapter?=null
    /**
     * oneId and secondId come from the Intent extras "oneId" and "cate_id"; they default to ""
     * when the extras are missing.
     */
    private var oneId=""
    private var secondId=""
    /**
     * The category whose products the grid currently shows; an empty string is sent as is.
     */
    private var cate_id=""
    override fun contentViewId(): Int {
        return R.layout.third_page
    }

    /**
     * Depends on initView having already read oneId and secondId, because they are sent here. Note
     * that secondId goes under "firstId" and oneId under "id2".
     */
    override fun initData() {
        val body = ArrayMap<String, Any>()
        body["type"] = 3
        body["firstId"]= secondId
        body["id2"]= oneId
        Config.Http.dataApi.getFlGoodsList(body)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<FuLu>>() {
                override fun onSuccess(data: BaseListResult<FuLu>) {
                    mCategoryAdapter?.setList(data.data)
                    val list=mCategoryAdapter?.data
                    if(list!=null&&list.isNotEmpty()){
                        // Picks the first category automatically so the grid has content on open;
                        // a null firstId requests products with an empty cate_id.
                        cate_id=mCategoryAdapter?.data?.get(0)?.firstId ?: ""
                        getProducts()
                    }
                }
            })
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { view: View ->
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text=intent.getStringExtra("title")?:""
        oneId=intent.getStringExtra("oneId")?:""
        secondId=intent.getStringExtra("cate_id")?:""
        mCategoryAdapter = CategoryAdapter()
        findViewById<RecyclerView>(R.id.categoryView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.categoryView).adapter = mCategoryAdapter
        // When checkCategoryWithRefresh returns null, cate_id is left unchanged and no product
        // request is made.
        mCategoryAdapter?.setOnItemClickListener { adapter, view, position ->
            val category= mCategoryAdapter?.checkCategoryWithRefresh(position)
            if (category != null) {
                cate_id=category.firstId ?: ""
                getProducts()
            }
        }
        mFLProductAdapter = FLProductAdapter()
        findViewById<RecyclerView>(R.id.dataView).layoutManager =
            GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.dataView).adapter = mFLProductAdapter
        mFLProductAdapter?.setOnItemClickListener { adapter, view, position ->
            val flProduct = adapter.getItem(position) as FLProduct
            val i = Intent(context, FLProductPage::class.java)
            // A null product_id is passed on as an empty string.
            i.putExtra("id", flProduct.product_id ?: "")
            startActivity(i, false)
        }
    }

    /**
     * Replaces the grid contents with the products of the current cate_id.
     */
    private fun getProducts() {
        val body = ArrayMap<String, Any>()
        body["cate_id"]= cate_id
        Config.Http.dataApi.getFlGoodsLists(body)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<FLProduct>>() {
                override fun onSuccess(data: BaseListResult<FLProduct>) {
                    mFLProductAdapter?.setList(data.data)
                    val list=mFLProductAdapter?.data
                    // The empty view shows when the adapter's data is null or empty, for example
                    // when the server returns no products.
                    if(list!=null&&list.isNotEmpty()){
                        findViewById<TextView>(R.id.empty_view).visibility= View.GONE
                    }else{
                        findViewById<TextView>(R.id.empty_view).visibility= View.VISIBLE
                    }
                }

            })
    }

    override fun bindEvent() {

    }
}
