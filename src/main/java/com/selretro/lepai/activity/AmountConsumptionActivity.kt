/*
 * Shows a member consumption total and splits its records into online and offline lists under two
 * tabs. bindEvent reads the request type and title from the intent and sets up the list, then
 * initData calls getLowerUser, which sends the type through PersonalModel. On success the total
 * goes into tvPrice, and both lists go to mTabLayouts. mTabLayouts builds the tabs and swaps the
 * adapter's data whenever a tab is selected. On error the loading progress is cancelled and the
 * message is shown as a toast.
 */
package com.selretro.lepai.activity

import android.content.Context
import android.os.Bundle
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AmountConsumptionAdapter
import com.selretro.lepai.bean.AmountConsumptionEntity
import com.selretro.lepai.client.BaseBiz
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_amount_consumption.*

//会员消费总额
class AmountConsumptionActivity : BaseAppActivity() {
    val mPersonalModel: PersonalModel = PersonalModel()

    private lateinit var mAmountConsumptionAdapter: AmountConsumptionAdapter
    // Request type sent as "type". It falls back to "1" here and in bindEvent when the intent has
    // no "type" extra.
    private var type: String = "1"
    override fun initStatusBar() {
        //沉浸状态栏 View
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // bindEvent must run before initData so the request carries the intent's type rather than
        // the default.
        type = intent.getStringExtra("type") ?: "1"
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = intent.getStringExtra("title") ?: "会员消费总额"
        val mContext: Context = mContext
        // The adapter starts empty and gets its rows only when a tab is selected in mTabLayouts.
        mAmountConsumptionAdapter =
            AmountConsumptionAdapter(mContext, arrayListOf(), R.layout.adapter_amount_consumption)
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mAmountConsumptionAdapter

        //禁止嵌套滑动
        dataView.isNestedScrollingEnabled = false

        //去掉 Item 变化动画
        dataView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getLowerUser()
    }


    fun getLowerUser() {
        showLoadingProgress("")
        // The shared base request is filled with the type key before the call.
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        baseRequest["type"] = type
        mPersonalModel.getLowerUser(baseRequest, object : BaseCallback<AmountConsumptionEntity> {
            override fun onSuccess(result: AmountConsumptionEntity) {
                cancelLoadingProgress()
                // A missing data object shows the amount as "null".
                tvPrice.text = "会员消费总金额：${result.data?.amount_consumption}"
                val onLine = result.data?.on_line
                val offLine = result.data?.off_line
                // A missing on_line or off_line list is shown as an empty list.
                mTabLayouts(onLine as? MutableList<AmountConsumptionEntity.DataBean.LineBean> ?: mutableListOf(),
                    offLine as? MutableList<AmountConsumptionEntity.DataBean.LineBean> ?: mutableListOf())
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Both lists are held by the listener, so switching tabs later reuses them without another
    // request.
    fun mTabLayouts(
        onLine: MutableList<AmountConsumptionEntity.DataBean.LineBean>,
        offLine: MutableList<AmountConsumptionEntity.DataBean.LineBean>,
    ) {
        val tabs: MutableList<String> = mutableListOf()
        tabs.add("线上")
        tabs.add("线下")
        // The listener is registered before any tab is added. With TabLayout, adding the first tab
        // to an empty layout selects it, so onTabSelected already fills the adapter with onLine.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 shows onLine and position 1 shows offLine. A null tab or any other
                // position leaves the adapter unchanged.
                when (tab?.position) {
                    0 -> {
                        mAmountConsumptionAdapter.updateData(onLine)
                    }
                    1 -> {
                        mAmountConsumptionAdapter.updateData(offLine)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        for (tab in tabs) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab))
        }
        // Makes the first tab, the online list, the selected one after setup.
        mTabLayout.getTabAt(0)?.select()
    }


    override fun initView(): Int {
        return R.layout.activity_amount_consumption
    }
}
