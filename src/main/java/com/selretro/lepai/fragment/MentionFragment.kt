/*
 * Shows the user's orders of type "1" with two summary counts, and lets each row open its details,
 * delete the order or confirm pickup. PersonalModel.getMyOrderList fills MentionAdapter. Row
 * buttons go through showTextDialog, whose confirm branch calls getDelOrder or getSaveStatus, and
 * both reload the list on success. Coming back from DeliveryDetailsActivity with request and
 * result code 1 also reloads. mMentionAdapter is lateinit, so bindEvent has to have run before any
 * load result arrives.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.activity.DeliveryDetailsActivity
import com.selretro.lepai.adapter.MentionAdapter
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.OrderManagementEntity
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

class MentionFragment : BaseAppFragment() {
    override fun initView() = R.layout.fragment_mention

    /**
     * One model instance serves the list, delete and status calls.
     */
    val mPersonalModel = PersonalModel()
    private lateinit var mMentionAdapter: MentionAdapter
    override fun bindEvent() {
        mMentionAdapter = MentionAdapter(mContext, mutableListOf(), R.layout.adapter_order_management)
        // A zero change duration means rows rebound after updateData are not cross-faded; the safe
        // call skips this when the list has no animator.
        requireView().findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mMentionAdapter
        requireView().findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        mMentionAdapter.setOnItemBtnClickListener(object : MentionAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                // Request code 1 is the one onActivityResult checks; the order id is passed as a
                // String extra under "id".
                startActivityForResult(Intent(mContext, DeliveryDetailsActivity::class.java).putExtra("id", (mMentionAdapter.getItem(position) as OrderManagementEntity.DataBean.ListBean).id.toString()),1)
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onItemClickCancel(view: View, position: Int) {
                // Dialog type 1 routes the confirmation to getDelOrder for this row's order id.
                showTextDialog("确定删除订单吗？", (mMentionAdapter.getItem(position) as OrderManagementEntity.DataBean.ListBean).id.toString(), 1)
            }

            override fun onItemClickConfirm(view: View, position: Int) {
                // Dialog type 2 routes the confirmation to getSaveStatus with status "4" and empty
                // delivery id and name.
                showTextDialog("确定自提订单吗？", (mMentionAdapter.getItem(position) as OrderManagementEntity.DataBean.ListBean).id.toString(), 2)
            }
        })
    }

    override fun initData() {
        getMyOrderList("1")
    }

    /**
     * Every caller in this class passes "1"; the loading indicator is cancelled in both the
     * success and the error branch.
     */
    fun getMyOrderList(type: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyOrderList(type, object : BaseCallback<OrderManagementEntity> {
            override fun onSuccess(result: OrderManagementEntity) {
                cancelLoadingProgress()
                // If data is null, the Kotlin string template prints "null" in place of the count.
                requireView().findViewById<TextView>(R.id.tvOrder1).text = "待自提订单数量：${result.data?.stay_the} 件"
                requireView().findViewById<TextView>(R.id.tvOrder2).text = "已完成订单数量：${result.data?.off_the_stocks} 件"
                // updateData replaces the adapter rows with the server's list for this type.
                mMentionAdapter.updateData(result.data?.list as MutableList<OrderManagementEntity.DataBean.ListBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Created on first use and reused for later prompts; each showView call passes a new listener
     * that captures that call's id and type.
     */
    private var mBtnDialog: BtnDialog? = null
    fun showTextDialog(text: String, id: String, type: Int) {
        if (mBtnDialog == null)
            mBtnDialog = BtnDialog(mContext)
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // Any type other than 1 or 2 does nothing, and onCancel is empty, so dismissing
                // leaves the order untouched.
                when (type) {
                    1 -> getDelOrder(id)
                    2 -> getSaveStatus(id, "4", "", "")
                }
            }
            override fun onCancel() {

            }
        })
    }

    /**
     * On success it shows the server's msg and reloads type "1", so the counts and rows reflect
     * the new status.
     */
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(orderId, status, deliveryId, deliveryName, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                getMyOrderList("1")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Same flow as getSaveStatus: it shows the server message, then refreshes the list so the
     * deleted order drops out.
     */
    fun getDelOrder(orderId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelOrder(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                getMyOrderList("1")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The list reloads only when the details screen started with request code 1 returns result
     * code 1; any other result leaves it as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1)
            getMyOrderList("1")
    }
}
