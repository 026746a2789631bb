/*
 * Loads one order by the id in the launching Intent and shows its status, delivery details, goods
 * and payment fields, plus the single action that the status allows. initData reads the id and
 * calls getOrderInfo, whose callback fills every view and wires the action button. That button
 * leads to one of three paths: a confirm dialog then getDelOrder, a direct getSaveStatus with
 * status 4, or DeliveryActivityDialog, whose result arrives in onActivityResult and calls
 * getSaveStatus with status 3. Each successful write sets result code 1 and closes the screen.
 * mOrderDetailsAdapter is lateinit, so bindEvent must run before the order callback calls
 * updateData on it.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.OrderDetailsAdapter
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.OrderInfoEntity
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.dialog.DeliveryActivityDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

class DeliveryDetailsActivity: BaseAppActivity() {
    val mPersonalModel: PersonalModel = PersonalModel()
    /**
     * Assigned in bindEvent; touching it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mOrderDetailsAdapter: OrderDetailsAdapter
    /**
     * Null until the first delete prompt, then kept and reused for later prompts.
     */
    private var mBtnDialog: BtnDialog? = null
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_mention_details
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        /**
         * 返回
         */
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The list starts empty and is replaced by the order's goods once getOrderInfo succeeds.
        val data = mutableListOf<OrderInfoEntity.DataBean.GoodsListBean>()
        mOrderDetailsAdapter = OrderDetailsAdapter(mContext, data, R.layout.adapter_order_details)
        findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter = mOrderDetailsAdapter
        findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        // A zero change duration makes item updates redraw at once instead of cross-fading.
        findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration =
            0
    }

    override fun initData() {
        // The !! means that starting this screen without an "id" extra throws before any request
        // is sent.
        getOrderInfo(intent.getStringExtra("id")!!)
    }
    fun getOrderInfo(orderId: String) {
        // Both callbacks below dismiss this indicator, so it cannot stay up after success or
        // error.
        showLoadingProgress("正在加载")
        mPersonalModel.getOrderInfo(orderId, object : BaseCallback<OrderInfoEntity> {
            override fun onSuccess(result: OrderInfoEntity) {
                cancelLoadingProgress()
                // A null data object or statusX falls into the else branch. Every branch sets
                // tvBtn1's visibility itself, so no branch inherits a button state from another.
                when (result.data?.statusX) {
                    "1" -> {
                        findViewById<TextView>(R.id.tvStatus).text = "待付款"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                    }
                    // A pick-up order (delivery_type 1) is handed over here, as the pick-up list does it.
                    "2" -> if (result.data?.delivery_type == 1) {
                        findViewById<TextView>(R.id.tvStatus).text = "待自提"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvBtn1).text = "确认自提"
                        findViewById<TextView>(R.id.tvBtn1).setOnClickListener {
                            // Status "4" is sent with an empty delivery id and name, because a
                            // pick-up has no shipment. The order id comes from the Intent again,
                            // not from the loaded result.
                            getSaveStatus(intent.getStringExtra("id")!!, "4", "", "")
                        }
                    } else {
                        findViewById<TextView>(R.id.tvStatus).text = "待配送"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvBtn1).text = "确认发货"
                        findViewById<TextView>(R.id.tvBtn1).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Request code 2 must match the check in onActivityResult, or the
                                // shipment details returned by the dialog are ignored.
                                startActivityForResult(
                                    Intent(
                                        mContext,
                                        DeliveryActivityDialog::class.java
                                    ).putExtra(
                                        "id",
                                        intent.getStringExtra("id")
                                    ), 2
                                )
                            }
                        })
                    }
                    "3" -> {
                        findViewById<TextView>(R.id.tvStatus).text = "待收货"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                    }
                    "4" -> {
                        findViewById<TextView>(R.id.tvStatus).text = "待评价"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                    }
                    "5" -> {
                        findViewById<TextView>(R.id.tvStatus).text = "订单完成"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvBtn1).text = "删除订单"
                        findViewById<TextView>(R.id.tvBtn1).setOnClickListener(object :
                            View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Deletion runs only after the user confirms in BtnDialog.
                                // Cancelling does nothing.
                                showTextDialog(
                                    "确定删除订单吗？",
                                    intent.getStringExtra("id")!!
                                )
                            }
                        })
                    }
                    "9" -> {
                        findViewById<TextView>(R.id.tvStatus).text = "订单关闭"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvStatus).text = "未知状态"
                        findViewById<TextView>(R.id.tvBtn1).visibility = View.GONE
                    }
                }
                // Only types 1 and 2 switch the sections. Any other value leaves llAddress and
                // llMention as the layout defines them.
                when (result.data?.delivery_type) {
                    1 -> {
                        findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llMention).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDelivery).text = "自提"
                        findViewById<TextView>(R.id.etName).text = "${result.data?.extract?.pick_name}"
                        findViewById<TextView>(R.id.etPhone).text = "${result.data?.extract?.pick_tel}"
                    }
                    2 -> {
                        findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llMention).visibility = View.GONE
                        findViewById<TextView>(R.id.tvDelivery).text = "快递"
                        findViewById<TextView>(R.id.tvName).text = "${result.data?.address?.name}"
                        findViewById<TextView>(R.id.tvPhone).text = "${result.data?.address?.phone}"
                        // Region name and street address are joined with no separator.
                        findViewById<TextView>(R.id.tvAddress).text =
                            "${result.data?.address?.sca_name}${result.data?.address?.address}"
                    }
                }
                // The unchecked cast needs goods_list to be non-null. A null list throws here,
                // before the fields below are filled.
                mOrderDetailsAdapter.updateData(result.data?.goods_list as MutableList<OrderInfoEntity.DataBean.GoodsListBean>)
                // This counts list entries. For example, a list of two goods entries shows 2.
                findViewById<TextView>(R.id.tvNum).text = "共${result.data?.goods_list?.size}件商品"
                findViewById<TextView>(R.id.tvOrderNum).text = "${result.data?.orderno}"
                findViewById<TextView>(R.id.tvPrice).text = "${result.data?.total_amount}"
                findViewById<TextView>(R.id.tvTime).text = "${result.data?.add_time}"
                // Payment codes are strings "1" to "3". Any other value, including null, shows an
                // empty label.
                findViewById<TextView>(R.id.tvPayType).text = when (result.data?.pay_type) {
                    "1" -> {
                        "余额支付"
                    }
                    "2" -> {
                        "支付宝支付"
                    }
                    "3" -> {
                        "微信支付"
                    }
                    else -> {
                        ""
                    }
                }
                findViewById<TextView>(R.id.tvRemark).text = "${result.data?.remark}"
            }

            // On failure the screen keeps its layout defaults and an empty goods list. Only the
            // message is shown.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun showTextDialog(text: String, id: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        // Each call installs a new listener, so confirming deletes the id passed to this
        // particular call, even though the dialog is reused.
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                getDelOrder(id)
            }

            // Cancelling only closes the dialog. No request is made.
            override fun onCancel() {

            }
        })
    }

    //删除订单
    fun getDelOrder(orderId: String) {
        showLoadingProgress("正在删除")
        mPersonalModel.getDelOrder(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1 tells the launching activity that the order was removed, and
                // finish then closes this screen.
                setResult(1)
                finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * For a pick-up confirmation, deliveryId and deliveryName are empty strings. For shipping,
     * they come from DeliveryActivityDialog's result.
     */
    fun getSaveStatus(orderId: String, status: String, deliveryId: String, deliveryName: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getSaveStatus(
            orderId,
            status,
            deliveryId, deliveryName,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    // Same result code as deletion, so the caller sees one signal for any
                    // successful change.
                    setResult(1)
                    finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold. A cancelled or differently coded result, or a missing
        // Intent, makes no request.
        if (requestCode == 2 && resultCode == 2 && data != null) {
            // Each extra is forced with !!, so a result Intent that lacks "id", "edNum" or
            // "edCode" throws here.
            val id = data.getStringExtra("id")!!
            val number = data.getStringExtra("edNum")!!
            val company = data.getStringExtra("edCode")!!
            // By parameter order, edNum becomes deliveryId and edCode becomes deliveryName. The id
            // is the one the dialog returned, not this screen's Intent extra.
            getSaveStatus(id, "3", number, company)
        }
    }

}
