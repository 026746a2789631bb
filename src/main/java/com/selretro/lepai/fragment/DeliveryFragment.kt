/*
 * Shows a list of orders fetched with type "2", with pending and completed counts above it, and
 * lets each row open its details, delete the order after a confirmation, or open a shipping
 * dialog. The adapter is created in bindEvent, so bindEvent must have run before any fetch result
 * reaches updateData. The details and shipping screens are started for a result, and
 * onActivityResult decides from the request and result codes whether to reload the list or save a
 * shipping status. Every successful save or delete reloads the list with the same type "2".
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
import com.selretro.lepai.adapter.DeliveryAdapter
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.OrderManagementEntity
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.dialog.DeliveryActivityDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

class DeliveryFragment : BaseAppFragment() {
    /**
     * Created on the first delete prompt and reused for every later one.
     */
    private var mBtnDialog: BtnDialog? = null
    /**
     * Set only in bindEvent; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mDeliveryAdapter: DeliveryAdapter
    val mPersonalModel: PersonalModel = PersonalModel()

    override fun bindEvent() {
        // Starts empty, and the rows appear only when a fetch result is passed to updateData.
        val mList: MutableList<OrderManagementEntity.DataBean.ListBean> = ArrayList<OrderManagementEntity.DataBean.ListBean>()
        mDeliveryAdapter = DeliveryAdapter(mContext, mList, R.layout.adapter_order_management)
        mDeliveryAdapter.setOnItemBtnClickListener(object : DeliveryAdapter.BtnClickListener {
            override fun onItemClickDetails(view: View, position: Int) {
                // Request code 1 is matched in onActivityResult, which reloads the list only if
                // the details screen returns result code 1.
                startActivityForResult(
                    Intent(this@DeliveryFragment.mContext, DeliveryDetailsActivity::class.java).putExtra("id", (mDeliveryAdapter.getItem(position) as OrderManagementEntity.DataBean.ListBean).id.toString()),
                    1
                )
                // Applies the slide transition to the host activity right after the launch.
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)

            }

            // Deletion does not happen here; getDelOrder runs only from the dialog's onStart
            // callback.
            override fun onItemClickCancel(view: View, position: Int) {
                showTextDialog(
                    "确定删除订单吗？",
                    (mDeliveryAdapter.getItem(position) as OrderManagementEntity.DataBean.ListBean).id.toString()
                )
            }

            // Request code 2 expects the dialog activity to return the id, edNum and edCode extras
            // with result code 2.
            override fun onItemClickConfirm(view: View, position: Int) {
                startActivityForResult(
                    Intent(this@DeliveryFragment.mContext, DeliveryActivityDialog::class.java).putExtra("id", (mDeliveryAdapter.getItem(position) as OrderManagementEntity.DataBean.ListBean).id.toString()),
                    2
                )
            }
        })

        // All four steps look up the same RecyclerView by the dataView id.
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mDeliveryAdapter
        requireView().findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        // A zero change duration removes the cross-fade when a row is rebound, and the safe call
        // skips this when no item animator is set.
        requireView().findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        // Every later reload in this class also passes "2", so the list always shows the same
        // order type.
        getMyOrderList("2")
    }

    override fun initView(): Int {
        return R.layout.fragment_delivery
    }

    fun getMyOrderList(type: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyOrderList(type, object : BaseCallback<OrderManagementEntity> {
            override fun onSuccess(result: OrderManagementEntity) {
                cancelLoadingProgress()
                // Because the value is joined into a string, a null data object appears as the
                // text "null" in both counts.
                requireView().findViewById<TextView>(R.id.tvOrder1).text = "待发货订单数量：" + result.data?.stay_the + " 件"
                requireView().findViewById<TextView>(R.id.tvOrder2).text = "已完成订单数量：" + result.data?.off_the_stocks + " 件"
                // Replaces the adapter's rows with the list from this response.
                mDeliveryAdapter.updateData(result.data?.list as MutableList<OrderManagementEntity.DataBean.ListBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * 提示框
     */
    fun showTextDialog(text: String, id: String) {
        // Creates the dialog once and keeps it for later calls.
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // Each call binds a new callback, so the id deleted is the one passed to this
                // showTextDialog call.
                getDelOrder(id)
            }

            // Dismissing the dialog leaves the order untouched.
            override fun onCancel() {

            }

        })
    }

    /**
     * The arguments come from the shipping dialog's result in onActivityResult.
     */
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(orderId, status, deliveryId, deliveryName, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Reloads so the saved order's new state shows in the list.
                getMyOrderList("2")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun getDelOrder(orderId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelOrder(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                getMyOrderList("2")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a details screen closed with any other result leaves the list
        // as it is.
        if (requestCode == 1 && resultCode == 1) {
            getMyOrderList("2")
        }
        if (requestCode == 2 && resultCode == 2) {
            // A result without an intent is ignored.
            if (data != null) {
                // The !! throws if the dialog omitted any of the three extras.
                val orderId: String = data.getStringExtra("id")!!
                val deliveryId: String = data.getStringExtra("edNum")!!
                val deliveryName: String = data.getStringExtra("edCode")!!
                // edNum is passed as deliveryId and edCode as deliveryName, with the fixed status
                // "3".
                getSaveStatus(orderId, "3", deliveryId, deliveryName)
            }
        }
    }
}
