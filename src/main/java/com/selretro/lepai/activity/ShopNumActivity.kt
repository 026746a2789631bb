/*
 * Lists the lower-level shops returned once, on initData, by PersonalModel.getLowerShop. The count
 * goes in tvPrice and the rows in ShopNumAdapter.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.ShopNumAdapter
import com.selretro.lepai.bean.ShopNumEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

class ShopNumActivity : BaseAppActivity() {
    val mPersonalModel = PersonalModel()

    override fun initView(): Int {
        return R.layout.activity_shop_num
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Assigned in bindEvent, which must run before the getLowerShop success callback uses it.
     */
    private lateinit var mShopNumAdapter: ShopNumAdapter
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        mShopNumAdapter = ShopNumAdapter(mContext)
        findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter = mShopNumAdapter
        findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration =
            0
    }

    override fun initData() {
        getLowerShop()
    }

    fun getLowerShop() {
        // The dialog has no message and is dismissed on both success and error.
        showLoadingProgress("")
        mPersonalModel.getLowerShop(object : BaseCallback<ShopNumEntity> {
            override fun onSuccess(result: ShopNumEntity) {
                cancelLoadingProgress()
                // A null data list counts as zero, giving "商家数量：0".
                findViewById<TextView>(R.id.tvPrice).text = "商家数量：${result.data?.size ?: 0}"
                // Null data becomes an empty list, so the adapter is cleared rather than left with
                // old rows.
                mShopNumAdapter.updateData((result.data ?: mutableListOf()) as MutableList<ShopNumEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
