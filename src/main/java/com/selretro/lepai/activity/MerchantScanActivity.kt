/*
 * Lets a merchant enter an amount to charge a payer whose code was scanned. The payer token and
 * code arrive as intent extras and are sent, together with the typed amount, through
 * HomeModel.getMserchanScan. A success shows the server message and closes the screen. An error
 * shows the message and keeps the screen open for another try.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.ZeroEditInputFilter
import kotlinx.android.synthetic.main.activity_merchan_scan.*

class MerchantScanActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()

    override fun initView(): Int {
        return R.layout.activity_merchan_scan
    }

    override fun initData() {

    }

    override fun initStatusBar() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Passes ScanActivity's class to AppManager.finishActivity, so the scanner is not returned
        // to when this screen closes.
        AppManager.finishActivity(ScanActivity::class.java)

        // Assigning a new array replaces any input filters set in the layout, leaving
        // ZeroEditInputFilter(2) as the only one.
        etPrice.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))


        ivReturn.setOnClickListener {
            finish()
        }

        tvPay.setOnClickListener {
            val entry = etPrice.text.toString()
            // Only an empty field is rejected here. Any other text the filter lets through is sent
            // unchanged as paySum.
            if (TextUtils.isEmpty(entry)) {
                EasyToast.DEFAULT.show("请输入金额")
            } else {
                val payerToken = intent.getStringExtra("payer_token")
                val code = intent.getStringExtra("code")
                getMserchanScan(payerToken, code, entry)
            }
        }
    }

    fun getMserchanScan(payerToken: String, code: String, paySum: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getMserchanScan(
            payerToken,
            code,
            paySum,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    finish()
                }

                // The entered amount stays in the field after an error, so the merchant can tap
                // pay again.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

}
