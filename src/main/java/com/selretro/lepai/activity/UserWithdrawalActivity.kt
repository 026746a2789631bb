/*
 * Withdrawal screen where the user types an amount, picks a bank card and submits. The bank fields
 * are read from SPUtils only at submit time, and tvName shows the stored bankId, read again after
 * AddBankCardActivity returns. A submit must pass a click throttle and an empty-amount check
 * before PersonalModel is called. On success it posts EventBean code 90003, closes
 * MyAssetsActivity and then closes this screen.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import android.text.TextUtils
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.ZeroEditInputFilter
import com.selretro.lepai.utils.TimeUtil
import kotlinx.android.synthetic.main.activity_merchant_withdrawal.*
import org.greenrobot.eventbus.EventBus

/**
 * 提现界面
 */
class UserWithdrawalActivity : BaseAppActivity() {
    val mPersonalModel = PersonalModel()
    override fun initView() = R.layout.activity_merchant_withdrawal

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(mSavedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvName.setOnClickListener {
            // Request code 1 is matched in onActivityResult to refresh the card label.
            startActivityForResult(Intent(mContext, AddBankCardActivity::class.java), 1)
            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvSubmit.setOnClickListener {
            // A false result from isDoubleClick is treated as too fast, so the tap is dropped with
            // a toast.
            if (!TimeUtil.isDoubleClick()) {
                EasyToast.DEFAULT.show("操作过快")
                return@setOnClickListener
            }
            val str = etPrice.text.toString()
            val bank = SPUtils.loadString("bank", "")
            val bankId = SPUtils.loadString("bankId", "")
            val bankTel = SPUtils.loadString("bankTel", "")
            val bankName = SPUtils.loadString("bankName", "")
            // Only an empty amount is rejected; the bank values may still be empty strings when
            // the request is sent.
            if (TextUtils.isEmpty(str)) {
                EasyToast.DEFAULT.show("请输入金额")
                return@setOnClickListener
            }
            getUserWithdraw(str, bank, bankId, bankTel, bankName)
        }
    }


    override fun initData() {
        tvTitle.text = "用户提现"
        etPrice.filters = arrayOf(ZeroEditInputFilter(2))
        tvName.text = SPUtils.loadString("bankId", "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs request code 1, result code 1 and a non-null intent; even then the label is read
        // from storage, not from the returned intent.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                tvName.text = SPUtils.loadString("bankId", "")
            }
        }
    }

    /**
     * 提现
     */
    fun getUserWithdraw(
        price: String,
        bank: String,
        bankId: String,
        bankTel: String,
        bankName: String
    ) {
        // Both callbacks cancel this loading dialog before they show their toast.
        showLoadingProgress("正在提现")
        mPersonalModel.getUserWithdraw(
            price,
            bank,
            bankId,
            bankTel,
            bankName,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(data: CommonEntity) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(data.msg)
                    EventBus.getDefault().post(EventBean(90003, ""))
                    // The event is posted before the activities finish, so subscribers get it
                    // while this screen is still open.
                    AppManager.finishActivity(MyAssetsActivity::class.java)
                    finish()
                }

                override fun onError(msg: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(msg)
                }
            })
    }

}
