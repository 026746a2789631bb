/*
 * Collects a withdrawal amount and submits it with bank card details held in SPUtils. The card
 * fields are not passed between screens: AddBankCardActivity is opened with request code 1, and
 * when it returns result 1 with data, the label is reloaded from the stored "bankId". Submission
 * reads the stored values again, then calls PersonalModel.getMerchantsWithdrawal. On success it
 * sets result 1 and finishes; on error it stays open.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.ZeroEditInputFilter
import com.selretro.lepai.utils.TimeUtil

class MerchantWithdrawalActivity : BaseAppActivity() {
    val mPersonalModel = PersonalModel()
    override fun initView(): Int {
        return R.layout.activity_merchant_withdrawal
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).run {
            setOnClickListener {
                finish()
            }
        }

        findViewById<TextView>(R.id.tvName).run {
            setOnClickListener {
                this@MerchantWithdrawalActivity.startActivityForResult(Intent(mContext, AddBankCardActivity::class.java), 1)
                overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        }

        findViewById<TextView>(R.id.tvSubmit).run {
            setOnClickListener {
                // Submission goes ahead only when isDoubleClick returns true; a false result shows
                // the too-fast toast and sends nothing.
                if (TimeUtil.isDoubleClick()){
                    val amount = this@MerchantWithdrawalActivity.findViewById<EditText>(R.id.etPrice).text.toString()
                    // The card values are read at tap time, so a card saved by AddBankCardActivity
                    // is used even if the label was not refreshed. Empty strings pass through
                    // unchecked.
                    val bank = SPUtils.loadString("bank", "")
                    val bankId = SPUtils.loadString("bankId", "")
                    val bankTel = SPUtils.loadString("bankTel", "")
                    val bankName = SPUtils.loadString("bankName", "")
                    // Only emptiness is checked here; the amount's shape is limited by the input
                    // filter set in initData.
                    if (TextUtils.isEmpty(amount)){
                        EasyToast.DEFAULT.show("请输入金额")
                    }else{
                        getMerchantsWithdrawal(amount,bank,bankId,bankTel,bankName)
                    }
                }else{
                    EasyToast.DEFAULT.show("操作过快")
                }
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).run {
            text = "商家提现"
        }

        findViewById<EditText>(R.id.etPrice).run {
            filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))
        }

        findViewById<TextView>(R.id.tvName).run {
            // Shows the stored "bankId" value, or nothing if no card has been saved.
            text = SPUtils.loadString("bankId","")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return without result code 1 or without data leaves the label as it was.
        if (requestCode == 1 && resultCode == 1 && data != null){
            findViewById<TextView>(R.id.tvName).run {
                text = SPUtils.loadString("bankId","")
            }
        }
    }

    private fun getMerchantsWithdrawal(price: String, bank: String,bankId: String,bankTel: String,bankName: String) {
        // The loading dialog is dismissed in both callbacks, so a success and a failure each close
        // it.
        showLoadingProgress("正在提现")
        mPersonalModel.getMerchantsWithdrawal(price, bank, bankId,bankTel,bankName, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Result code 1 matches the code this screen itself checks from
                // AddBankCardActivity.
                setResult(1)
                finish()
            }

            // On error the form stays open with the entered amount, so the user can retry.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
