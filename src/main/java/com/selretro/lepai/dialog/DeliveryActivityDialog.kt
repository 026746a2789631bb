package com.selretro.lepai.dialog

import android.content.Intent
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseAppDialogActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.Label
import com.selretro.lepai.client.Client
import com.selretro.lepai.tools.EasyToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 确认发货: the courier is picked from the server's list and the tracking number typed in. 确定
 * returns result code 2 with the order "id" it was started with, the number as "edNum" and the
 * courier's code as "edCode".
 */
class DeliveryActivityDialog : BaseAppDialogActivity() {

    override fun initStatusBar() {
    }

    override fun initView(): Int = R.layout.activity_dialog_delivery

    override fun bindEvent(saveInstanceState: Bundle?) {
        findViewById<TextView>(R.id.btnCancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            // The courier sheet puts the chosen code in tvCompany's tag.
            val code = findViewById<TextView>(R.id.tvCompany).tag?.toString()
            val number = findViewById<EditText>(R.id.edNum).text.toString()
            if (TextUtils.isEmpty(code)) {
                EasyToast.DEFAULT.show("请选择快递公司")
            } else if (TextUtils.isEmpty(number)) {
                EasyToast.DEFAULT.show("请输入快递单号")
            } else {
                setResult(2, Intent().putExtra("id", intent.getStringExtra("id")).putExtra("edNum", number).putExtra("edCode", code))
                finish()
            }
        }
    }

    /**
     * The courier field opens its sheet only once the list has loaded.
     */
    override fun initData() {
        showLoadingProgress("正在获取")
        Config.Http.dataApi.getLogistics(Client.INSTANCE.responseBodyFnc(Config.Http.baseRequest))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ result ->
                cancelLoadingProgress()
                if (result.isSuccess) {
                    val couriers = result.data.orEmpty().map { Label(it.code ?: "", it.name ?: "") }
                    val tvCompany = findViewById<TextView>(R.id.tvCompany)
                    tvCompany.setOnClickListener { ActionSheetTools().showBottomSelectView(mContext, couriers, tvCompany) }
                } else {
                    EasyToast.DEFAULT.show(result.msg)
                }
            }, { error ->
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(error.message)
            })
    }
}
