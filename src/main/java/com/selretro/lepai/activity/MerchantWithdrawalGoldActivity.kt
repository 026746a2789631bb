/*
 * Lets the user convert part of an available amount passed in by the caller, checking the typed
 * amount before sending it to the balance conversion endpoint. The caller supplies the amount as
 * the "money" Double extra; initData stores and displays it, tapping that display copies it into
 * the input, and the submit button runs submit. On a successful server reply the activity sets
 * result code 1 and closes, so the caller can react in its result handling; a rejected reply or a
 * network failure only shows a toast and keeps the screen open.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.KeyboardHelper
import com.selretro.lepai.tools.ZeroEditInputFilter
import com.selretro.lepai.tools.isNull

class MerchantWithdrawalGoldActivity : BaseAppActivity() {
    /**
     * Available amount from the "money" extra and the upper bound submit checks against; it is 0.0
     * when the extra is missing, so then every positive input exceeds it.
     */
    private var money = 0.00
    val mPersonalModel=PersonalModel()
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvName).setOnClickListener {
            // Fills the input with the whole available amount in Double's string form, e.g. 50.0
            // becomes "50.0", and the next line moves the selection end to index 4, the end of
            // that text.
            findViewById<EditText>(R.id.etPrice).setText("$money")
            findViewById<EditText>(R.id.etPrice).extendSelection("$money".length)
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { submit() }
    }

    override fun initView(): Int {
        return R.layout.activity_merchant_withdrawal_gold
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text="鑫币转化"
        findViewById<EditText>(R.id.etPrice).filters= arrayOf(ZeroEditInputFilter(2))
        money=intent.getDoubleExtra("money",0.00)
        findViewById<TextView>(R.id.tvName).text="$money"
    }


    /**
     * Checks run in order: empty input, non-positive amount, amount above money. With money 50.0,
     * "0" stops at the second check, "60" stops at the third with a toast naming 50.0, and "20.5"
     * is sent as gold 20.5.
     */
    private fun submit() {
        KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.etPrice))
        val num= findViewById<EditText>(R.id.etPrice).text.toString()
        isNull(num, "请输入转化数量").apply {
            if (this)return
            num.toDouble().apply {
                if (this<=0.00){
                    EasyToast.DEFAULT.show("数量需要大于0")
                    return
                }
                if (this>money){
                    EasyToast.DEFAULT.show("数量不足，剩余数量$money")
                    return
                }
                // The loading dialog is cancelled in both onSuccess and onFail, so each finished
                // request closes it.
                showLoadingProgress("")
                Config.Http.dataApi.balanceConversion(Config.Http.baseRequest.apply { put("gold",num.toDouble()) })
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object :XSubscriber<BaseResult>(){
                        override fun onSuccess(data: BaseResult) {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show(data.msg)
                            if (data.isSuccess){
                                setResult(1)
                                finish()
                            }
                        }

                        override fun onFail(error: NetError) {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show(error.message)

                        }

                    })
            }
        }
    }

}
