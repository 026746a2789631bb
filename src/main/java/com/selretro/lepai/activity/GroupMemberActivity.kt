/*
 * Shows the groups open for the product whose id arrives in the launching intent, and sends the
 * user to order confirmation for the tapped group. The list is fetched once in initData and shown
 * through a lateinit adapter that bindEvent creates. Payment results come back as EventBus events
 * of type 33. bindEvent registers this screen for them and onDestroy unregisters it.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupMemberAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.pin.store.GroupBuyDetailActivity
import com.selretro.lepai.tools.isNull

import kotlinx.android.synthetic.main.group_member_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GroupMemberActivity:CommonActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "更多拼团"
    }

    /**
     * Set in initData, then forwarded by pay to the confirmation screen.
     */
    private var productId = ""

    override fun contentViewId(): Int {
        return R.layout.group_member_activity
    }

    private lateinit var mGroupMemberAdapter: GroupMemberAdapter
    override fun bindEvent() {
        EventBus.getDefault().register(this)
        mGroupMemberAdapter = GroupMemberAdapter()
        groupData.layoutManager = LinearLayoutManager(getContext())
        groupData.adapter = mGroupMemberAdapter
        groupData.isNestedScrollingEnabled = false
        groupData.addItemDecoration(XDividerItemDecoration(getContext(), 1, R.drawable.line_1_1, true))
        // Only a non-null, non-blank group id reaches pay. A null or blank id falls through to the
        // missing-id toast.
        mGroupMemberAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as GroupBuyInfo.Group
            item.id?.let {
                if (it.isNotBlank()){
                    pay(item.id!!)
                    // Leaves the lambda so the missing-id toast below is skipped.
                    return@setOnItemChildClickListener
                }
            }
            toast("团id遗失")

        }
    }

    override fun initData() {
        // A missing extra becomes an empty string, so the check below sees one value in place of
        // null.
        productId = intent.getStringExtra("productId") ?: ""
        if (productId.isNull("id is empty")) {
            finish()
            return
        }
        // bindToLifecycle ties the request to this screen's lifecycle, so a late response is
        // dropped after the screen is destroyed.
        Config.Http.dataApi.getSiteList(Config.Http.baseRequest.apply {
            this["id"] = productId
        }).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo.Group>>() {
                override fun onSuccess(data: BaseListResult<GroupBuyInfo.Group>) {
                    // Replaces the whole list with the response rows.
                    mGroupMemberAdapter.setList(data.data)
                }
            })
    }



    private fun pay(siteId:String){
        // The local val named intent shadows the Activity property, so the extras below read the
        // launching intent through getIntent().
        val intent = Intent(getContext(), GroupOrderConfirmActivity::class.java)
            .putExtra("buyType", "1")
            .putExtra("siteId", siteId)
            .putExtra("productId", productId)
            .putExtra("img", getIntent().getStringExtra("img"))
            .putExtra("name", getIntent().getStringExtra("name"))
            .putExtra("name1", getIntent().getStringExtra("name1"))
            .putExtra("price", getIntent().getStringExtra("price"))

        startActivity(intent, false)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in bindEvent.
        EventBus.getDefault().unregister(this)
    }

    // Event type 33 carries the payment result in position
    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            // EventBus's default mode delivers on the posting thread, so the UI work is posted to
            // uiHandler.
            33 -> uiHandler.post {
                // "0" means success, "-1" failure and "-2" cancellation; any other value does
                // nothing.
                when (bean.position) {
                    "0" -> {
                        hideLoading()
                        // On success, GroupBuyDetailActivity is closed through AppManager as well
                        // as this screen.
                        AppManager.finishActivity(GroupBuyDetailActivity::class.java)
                        toast("支付成功")
                        finish()
                    }
                    "-1" -> {
                        hideLoading()
                        toast("支付失败")
                    }
                    "-2" -> {
                        hideLoading()
                        toast("用户取消支付")
                    }
                }
            }

        }

    }

}
