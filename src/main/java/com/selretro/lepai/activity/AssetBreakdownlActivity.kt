/*
 * Shows a list of asset log entries fetched for one type and titled from the launching intent.
 * bindEvent sets up the RecyclerView and creates the adapter, and initData reads the "title" and
 * "type" extras and then calls getMoneyLog. getMoneyLog shows a loading dialog, asks PersonalModel
 * for the log, and on success puts the returned entries into the adapter. The lateinit
 * mAssetCountAdapter has to be assigned in bindEvent before any success callback reaches it, or
 * that access throws.
 */
package com.selretro.lepai.activity

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AssetCountAdapter
import com.selretro.lepai.bean.GoldCountEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

import kotlinx.android.synthetic.main.actitvty_assets_brakdown.*

class AssetBreakdownlActivity : BaseAppActivity() {
    val mPersonalModel = PersonalModel()

    override fun initView(): Int {
        return R.layout.actitvty_assets_brakdown
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { this@AssetBreakdownlActivity.finish() }
        mAssetCountAdapter = AssetCountAdapter(mContext)
        dataView.setLayoutManager(LinearLayoutManager(mContext))
        dataView.setAdapter(mAssetCountAdapter)
        dataView.setNestedScrollingEnabled(false)
        // A zero change duration makes updated rows redraw at once instead of cross-fading.
        dataView.getItemAnimator()?.setChangeDuration(0)
    }

    private lateinit var mAssetCountAdapter: AssetCountAdapter
    override fun initData() {
        tvTitle.setText(intent.getStringExtra("title"))
        // If the extra is missing, "0" is used, and it is the only value passed to the request.
        type = intent.getStringExtra("type") ?: "0"
        getMoneyLog()
    }

    private var type = "0"
    fun getMoneyLog() {
        showLoadingProgress("正在加载")
        mPersonalModel.getMoneyLog(type, object : BaseCallback<GoldCountEntity> {
            override fun onSuccess(result: GoldCountEntity) {
                cancelLoadingProgress()
                // The adapter's content is replaced with the entries in result.data.
                mAssetCountAdapter.updateData(result.data as MutableList<GoldCountEntity.DataBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
