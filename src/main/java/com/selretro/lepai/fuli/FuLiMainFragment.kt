/*
 * Runs a two-level category browser. initData fetches the first-level categories (type 1). When a
 * non-empty list arrives, it keeps the first entry's id in oneId, and getSecond fetches that
 * category's children (type 2) into a three-column grid. Tapping a category moves the highlight,
 * replaces oneId and fetches the children again. Tapping a child opens ThirdPage with the child's
 * id, its name as the title and the current oneId. Both adapters are built in bindEvent, and the
 * network callbacks reach them only through safe calls, so list updates are skipped if the
 * adapters do not exist yet.
 */
package com.selretro.lepai.fuli

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config

class FuLiMainFragment: CommonFragment() {

    override fun contentViewId(): Int {
        return R.layout.fu_lu_main_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivReturn).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitle).text = "福利专区"
    }

    private var mCategoryAdapter: CategoryAdapter? = null
    private var mSubCategoryAdapter: SubCategoryAdapter? = null

    /**
     * Id of the selected first-level category. getSecond sends it as firstId and it is passed to
     * ThirdPage, so it must be set before either of them runs.
     */
    private var oneId = ""

    override fun bindEvent() {

        mCategoryAdapter = CategoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.categoryView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.categoryView).adapter = mCategoryAdapter
        // The returned item comes from the same position that was just highlighted, so the
        // highlight and oneId stay in step.
        mCategoryAdapter?.setOnItemClickListener { adapter, view, position ->
            mCategoryAdapter?.checkCategoryWithRefresh(position)?.let {
                oneId = it.firstId ?: ""
                getSecond()
            }
        }

        mSubCategoryAdapter = SubCategoryAdapter()
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mSubCategoryAdapter
        mSubCategoryAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FuLu
            val intent = Intent(context, ThirdPage::class.java)
            intent.putExtra("cate_id", item.firstId)
            intent.putExtra("oneId", this@FuLiMainFragment.oneId)
            intent.putExtra("title", item.firstName ?: "")
            startActivity(intent, false)
        }
    }

    override fun initData() {
        val map = ArrayMap<String, Any>()
        map["type"] = 1
        Config.Http.getDataApi()
            .getFlGoodsList(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<FuLu>>(){
                override fun onSuccess(o: BaseListResult<FuLu>) {
                    // setList replaces the whole list, and the empty check reads the adapter's
                    // data afterwards. A null or empty reply therefore hides the content area and
                    // shows the page-level empty view.
                    mCategoryAdapter?.setList(o.data)
                    if (mCategoryAdapter?.data.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.empty_view_main).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.contentView).visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.empty_view_main).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.contentView).visibility = View.VISIBLE

                        // Taking index 0 matches CategoryAdapter's initial selection of row 0, so
                        // the children that load belong to the highlighted row.
                        oneId = o.data[0].firstId ?: ""
                        getSecond()
                    }
                }
            })
    }

    private fun getSecond() {
        val map = ArrayMap<String, Any>()
        map["type"] = 2
        map["firstId"] = oneId
        Config.Http.getDataApi()
            .getFlGoodsList(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<FuLu>>(){
                override fun onSuccess(o: BaseListResult<FuLu>) {
                    mSubCategoryAdapter?.setList(o.data)
                    if (mSubCategoryAdapter?.data.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.empty_view).visibility = View.GONE
                    }
                }
                // On failure the grid keeps whatever it showed before. The empty view appears only
                // when that earlier list is empty.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    if (mSubCategoryAdapter?.data.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.empty_view).visibility = View.GONE
                    }
                }
            })
    }
}
