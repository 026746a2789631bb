/*
 * An activity styled as a dialog that collects an exchange quantity, a shipping address and a pay
 * code, and returns them through setResult(1). initData loads the user's default address and
 * preselects the wx box with code "20". Tapping llAddress opens ShippingAddressActivity with
 * request 1001, and onActivityResult swaps in the address picked there. btnOk checks the quantity
 * first and then the address before it returns the result.
 */
package com.selretro.lepai.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.activity.ShippingAddressActivity
import com.selretro.lepai.base.BaseAppDialogActivity
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast

/**兑换商品
 */
class RedeemGoodsActivityDialog : BaseAppDialogActivity() {

    /**
     * Used only to load the address list in agetMyAddress.
     */
    val mPersonalModel = PersonalModel()

    override fun initStatusBar() {

    }

    override fun initView(): Int = R.layout.activity_dialog_redeem_goods

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.llAddress).setOnClickListener {
            // Request code 1001 must match the check in onActivityResult; the extra "type" "1" is
            // passed on to the address screen.
            startActivityForResult(
                Intent(mContext, ShippingAddressActivity::class.java).putExtra("type","1"),
                1001
            )
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        // The same clear-then-check step keeps exactly one of the two boxes checked; "20" and "10"
        // are forwarded unchanged as payType.
        findViewById<CheckBox>(R.id.cbWXPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            payType = "20"
        }

        findViewById<CheckBox>(R.id.cbALiPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbALiPay).isChecked = true
            payType = "10"
        }

        findViewById<TextView>(R.id.btnCancel).setOnClickListener { finish() }
        //确定
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            findViewById<EditText>(R.id.etDescription).apply {
                val description=text.toString()
                // Only emptiness is checked, the quantity first and then the address; the first
                // failed check shows a toast and the activity stays open.
                if (TextUtils.isEmpty(description)){
                    EasyToast.DEFAULT.show("请输入兑换数量")
                }else if (TextUtils.isEmpty(addressId)){
                    EasyToast.DEFAULT.show("请选择收货地址")
                }else{
                    // Inside this apply block, intent is the activity's launching intent, since
                    // EditText has none. The result therefore carries the original extras plus
                    // "id" copied from it, "edNum", "addressId" and "payType", under result code
                    // 1.
                    setResult(1,intent.apply {
                        putExtra("id", getIntent().getStringExtra("id"))
                        putExtra("edNum", description)
                        putExtra("addressId", addressId)
                        putExtra("payType", payType)
                    })
                    finish()
                }
            }

        }
    }

    /**
     * Set to "20" in initData; each box handler then overwrites it.
     */
    private var payType = ""
    override fun initData() {
        agetMyAddress()
        isNO()
        findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
        payType = "20"
    }

    fun isNO() {
        findViewById<CheckBox>(R.id.cbWXPay).isChecked = false
        findViewById<CheckBox>(R.id.cbALiPay).isChecked = false
    }

    /**
     * Stays "" until a default or picked address arrives, and btnOk will not finish while it is
     * empty.
     */
    var addressId: String = ""
    fun agetMyAddress() {
        showLoadingProgress("正在获取")
        mPersonalModel.getMyAddress(object : BaseCallback<MyAddressEntity> {
            override fun onSuccess(result: MyAddressEntity) {
                cancelLoadingProgress()
                // Only the first entry with is_default == 1 fills in the fields; if no entry is
                // marked default, addressId and the text views keep what they held.
                if (!result.data!!.isEmpty()) {
                    loop@ for (i in result.data!!) {
                        if (i.is_default == 1) {
                            addressId = "${i.id}"
                            findViewById<TextView>(R.id.tvName).text = "${i.name}"
                            findViewById<TextView>(R.id.tvPhone).text = "${i.phone}"
                            findViewById<TextView>(R.id.tvAddress).text = "${i.sca_name}${i.address}"
                            break@loop
                        }
                    }
                } else {
                    addressId = ""
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both must be 1001: the request code sent above, and the result code the address screen
        // sets when it returns an "address" extra.
        if (requestCode == 1001 && resultCode == 1001) {
            data?.apply {
                val bean = getSerializableExtra("address") as MyAddressEntity.DataBean
                addressId = "${bean.id}"
                findViewById<TextView>(R.id.tvName).text = "${bean.name}"
                findViewById<TextView>(R.id.tvPhone).text = "${bean.phone}"
                findViewById<TextView>(R.id.tvAddress).text = "${bean.sca_name}${bean.address}"
            }
        }
    }
}
