/*
 * Collects a bank account from the user and saves it. Tapping the bank field fetches bank names
 * through PersonalModel and shows them in a picker. Submit checks the four inputs in order and
 * calls addBank only when all are present. On success the values are cached in SPUtils, result
 * code 1 is set, and the screen closes; on any error a toast shows the message.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.BankNamelistEntity
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

class AddBankCardActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_add_bank_card
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvBank).setOnClickListener {
            getBank()
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val bank = findViewById<TextView>(R.id.tvBank).text.toString()
            val name = findViewById<EditText>(R.id.etBankName).text.toString()
            val num = findViewById<EditText>(R.id.etBankCard).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            // Only the first empty field produces a toast. TextUtils.isEmpty does not trim, so
            // input made of spaces passes these checks.
            when {
                TextUtils.isEmpty(bank) -> {
                    EasyToast.DEFAULT.show("请选择开户行")
                }
                TextUtils.isEmpty(name) -> {
                    EasyToast.DEFAULT.show("请输入开户姓名")
                }
                TextUtils.isEmpty(num) -> {
                    EasyToast.DEFAULT.show("请输入银行卡号")
                }
                TextUtils.isEmpty(phone) -> {
                    EasyToast.DEFAULT.show("请输入银行预留手机号")
                }
                else -> {
                    // Arguments are positional: the card number goes into addBank's bankId
                    // parameter, the phone into bankTel and the holder name into bankName.
                    addBank(bank, num, phone, name)
                }
            }

        }
    }

    override fun initData() {

    }

    val mPersonalModel = PersonalModel()
    /**
     * The picker callback stores the chosen bank's id here as a string, and it stays empty until a
     * bank is picked.
     */
    var bankId = ""
    fun getBank() {
        showLoadingProgress("正在加载")
        mPersonalModel.getBank(object :BaseCallback<BankNamelistEntity>{
            override fun onSuccess(result: BankNamelistEntity) {
                cancelLoadingProgress()
                // A null or empty bank list shows a toast and opens no picker.
                if (!result.data.isNullOrEmpty()){
                    val list= arrayListOf<String>()
                    result.data?.forEach {
                        // The list is built in the same order as result.data, which lets the
                        // picker index address both. A null bank_name throws here.
                        list.add(it.bank_name!!)
                    }
                    // options1 is the selected row index; with three banks and the second one
                    // picked, options1 is 1, so list[1] is shown and result.data[1].id is kept.
                    var pvOptions = OptionsPickerBuilder(
                        this@AddBankCardActivity
                    ) { options1, option2, options3, v ->
                        findViewById<TextView>(R.id.tvBank).text = list[options1]
                        bankId = result.data!![options1].id.toString()
                    }.build<String>()
                    pvOptions.setPicker(list)
                    pvOptions.show()
                }else{
                    EasyToast.DEFAULT.show("空数据")
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /*银行账户保存*/
    fun addBank(
        bank: String,
        bankId: String,
        bankTel: String,
        bankName: String
    ) {
        // The loading dialog stays up until one of the two callbacks cancels it.
        showLoadingProgress("正在提交")
        mPersonalModel.addBank(bank,bankId,bankTel, bankName,object :BaseCallback<CommonEntity>{
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()

                // These SPUtils keys hold exactly what was passed in, so the "bankId" key receives
                // the card number given at submit.
                SPUtils.putString("bank", bank)
                SPUtils.putString("bankId", bankId)
                SPUtils.putString("bankTel", bankTel)
                SPUtils.putString("bankName", bankName)

                var intent = Intent()
                // Result code 1 with an empty intent tells the caller a card was saved; no card
                // data travels back in the intent.
                setResult(1, intent)
                finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
