/*
 * Shows the full list of evaluations for one product, whose id comes in the "productId" intent
 * extra. bindEvent builds the list adapter and initData fills it from getGroupEvaluate.
 * mGroupMemberAdapter is lateinit and is only assigned in bindEvent, so initData relies on
 * bindEvent having run first. The screen reuses the group_member_activity layout with its own
 * title.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupEvaluateAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.tools.isNull
import kotlinx.android.synthetic.main.group_member_activity.*

/**
 * 更多拼团评价
 */
class GroupEvaluateActivity : CommonActivity() {

    private lateinit var mGroupMemberAdapter: GroupEvaluateAdapter

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = "更多评价"
    }

    override fun bindEvent() {
        mGroupMemberAdapter = GroupEvaluateAdapter()
        groupData.layoutManager = LinearLayoutManager(context)
        groupData.adapter = mGroupMemberAdapter
        // Nested scrolling is turned off for this list.
        groupData.isNestedScrollingEnabled = false
        groupData.addItemDecoration(XDividerItemDecoration(context, 1, R.drawable.line_1_1, true))
    }

    override fun initData() {
        // A missing extra becomes "" so isNull always gets a string; an empty id makes the screen
        // close before any request.
        val id = intent.getStringExtra("productId") ?: ""
        if (isNull(id, "id is empty")) {
            finish()
            return
        }

        Config.Http.dataApi.getGroupEvaluate(Config.Http.baseRequest.apply {
            put("id", id)
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo.Evaluate>>() {
                // onFail is not overridden, so failures get XSubscriber's default handling.
                // data.data goes to the adapter without an isSuccess check.
                override fun onSuccess(data: BaseListResult<GroupBuyInfo.Evaluate>) {
                    mGroupMemberAdapter.refresh(data.data)
                }
            })
    }

    override fun contentViewId() = R.layout.group_member_activity
}
