/*
 * Loads one order record using the "id" intent extra and fills the detail screen with it. initData
 * reads the id and calls getIntegralOrderInfo. That method shows a loading indicator and asks
 * PersonalModel for the record. Both callback paths dismiss the indicator first. onSuccess writes
 * the address, goods, price, order number, time, payment type and status into their views, and
 * onError shows the message as a toast.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.RecordingDetailsEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

class RecordingDetailsActivity : BaseAppActivity() {

    val mPersonalModel: PersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val integralId = intent.getStringExtra("id")
        getIntegralOrderInfo(integralId)
    }

    override fun initView(): Int {
        return R.layout.activity_recording_details
    }

    fun getIntegralOrderInfo(integralId: String) {
        showLoadingProgress("正在获取")
        mPersonalModel.getIntegralOrderInfo(
            integralId,
            object : BaseCallback<RecordingDetailsEntity> {
                override fun onSuccess(result: RecordingDetailsEntity) {
                    cancelLoadingProgress()

                    // Each value is put into a string template, so a null data or address field
                    // shows up as the literal text null.
                    findViewById<TextView>(R.id.tvName).setText("${result.data?.address?.name}")
                    findViewById<TextView>(R.id.tvPhone).setText("${result.data?.address?.phone}")
                    // sca_name and address are joined with no separator between them.
                    findViewById<TextView>(R.id.tvAddress).setText("${result.data?.address?.sca_name}${result.data?.address?.address}")

                    // The image path is appended to a fixed host prefix. A failed load shows the
                    // zhanwei3 drawable, and dontAnimate turns off the transition.
                    Glide.with(mContext).load("http://img.example/${result.data?.img}").apply(
                        RequestOptions().error(R.drawable.zhanwei3).dontAnimate()
                    ).into(findViewById<ImageView>(R.id.ivImg))

                    findViewById<TextView>(R.id.tvGoodsName).setText("${result.data?.title}")
                    // total_amount and price are joined into one line, each followed by its unit
                    // label.
                    findViewById<TextView>(R.id.tvPrice).setText("${result.data?.total_amount}积分+${result.data?.price}元")

                    findViewById<TextView>(R.id.tvOrderNum).setText("${result.data?.orderno}")
                    findViewById<TextView>(R.id.tvTime).setText("${result.data?.add_time}")
                    // The value is turned into a string before matching. Only "10" picks the first
                    // label; any other value, including null (which becomes "null"), falls through
                    // to the else label.
                    val order_type = "${result.data?.order_type}"
                    findViewById<TextView>(R.id.tvPayType).setText(
                        when (order_type) {
                            "10" -> "支付宝"

                            else -> "微信"
                        }
                    )

                    // Only "1", "2" and "3" map to their own labels. Every other value, including
                    // a null statusX, shows the final label.
                    val statusX = "${result.data?.statusX}"
                    findViewById<TextView>(R.id.tvStatus).setText(
                        when (statusX) {
                            "1" -> "待付款"
                            "2" -> "待发货"
                            "3" -> "待收货"
                            else -> "已完成"
                        }
                    )
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }
}
