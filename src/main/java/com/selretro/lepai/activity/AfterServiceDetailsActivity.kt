/*
 * Loads one after-sales record by id and fills the screen with it. show writes into mAdapter and
 * imagesView, so bindEvent must have set both before the response arrives. A failed request or an
 * unsuccessful result only toasts its message.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaeger.ninegridimageview.NineGridImageView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AfterServiceDetailsAdapter
import com.selretro.lepai.adapter.NineImageAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.AfterServiceDetailsEntity
import com.selretro.lepai.client.Client
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_after_service_details.*

/**
 * One after-sales record, by the "id" extra: its status, order, reason and photos, courier number
 * and goods.
 */
class AfterServiceDetailsActivity : BaseAppActivity() {

    // Starts empty; show replaces its rows with the record's goods.
    private lateinit var mAdapter: AfterServiceDetailsAdapter
    private lateinit var imagesView: NineGridImageView<String>

    override fun initView(): Int = R.layout.activity_after_service_details

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        mAdapter = AfterServiceDetailsAdapter(mContext, ArrayList(), R.layout.adapter_after_service_details)
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mAdapter
        // The grid takes the record's imgs strings as its data.
        imagesView = findViewById(R.id.nineGridView)
        imagesView.setAdapter(NineImageAdapter())
    }

    override fun initData() {
        val map = Config.Http.getBaseRequest()
        // A missing extra sends an empty record_id instead of failing here.
        map["record_id"] = intent.getStringExtra("id") ?: ""
        showLoadingProgress("正在加载")
        Config.Http.dataApi.getExplainInfo(Client.INSTANCE.responseBodyFnc(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ result ->
                cancelLoadingProgress()
                val data = result.data
                // Both checks are needed: a successful result with null data shows only the
                // message toast.
                if (result.isSuccess && data != null) show(data) else toast(result.msg)
            }, {
                cancelLoadingProgress()
                toast(it.message)
            })
    }

    private fun show(data: AfterServiceDetailsEntity.DataBean) {
        // Codes outside the six listed, for example 0, show 未知数据.
        tvStatus.text = when (data.statusX) {
            -7 -> "售后已取消"
            -5 -> "待填写物流单号"
            -4 -> "售后待退款"
            -3 -> "售后已驳回"
            -2 -> "售后已完成"
            -1 -> "售后申请中"
            else -> "未知数据"
        }
        // A null field prints as an empty value after its label, for example 订单编号： alone.
        tvOrderNo.text = "订单编号：${data.orderno ?: ""}"
        tvPrice.text = "订单金额：¥${data.total_amount ?: ""}"
        tvInfo.text = "退货原因：${data.info ?: ""}"
        imagesView.setImagesData(data.imgs ?: ArrayList())
        tvRecordNo.text = "物流单号：${data.record_no ?: ""}"
        tvTime.text = "申请时间：${data.add_time ?: ""}"
        // A null goods_list empties the list instead of keeping the old rows.
        mAdapter.updateData(data.goods_list.orEmpty().toMutableList())
    }
}
