/*
 * Lets a user change their password: three fields are checked for emptiness, then PersonalModel
 * sends the old, new and repeated passwords. A successful change clears the stored token, closes
 * every activity tracked by AppManager and opens LoginActivity, so the user has to sign in again.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import android.text.TextUtils
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_edit_pwd.*

class EditPasswordActivity : BaseAppActivity() {

    val mPersonalModel = PersonalModel()

    override fun initView(): Int = R.layout.activity_edit_pwd

    override fun initStatusBar() = statusBarColorForImageView()

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvSubmit.setOnClickListener {
            val etOldPwd = etOldPwd.text.toString()
            val etPwd = etPwd.text.toString()
            val etRePwd = etRePwd.text.toString()

            // Checks run in field order and stop at the first empty one, so each tap shows at most
            // one toast; non-empty values are passed to the model unchanged.
            if (TextUtils.isEmpty(etOldPwd)) {
                EasyToast.DEFAULT.show("请输入原密码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etPwd)) {
                EasyToast.DEFAULT.show("请输入新密码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etRePwd)) {
                EasyToast.DEFAULT.show("请再次输入新密码")
                return@setOnClickListener
            }

            getSaveMyPwd(etOldPwd, etPwd, etRePwd)
        }
    }

    fun getSaveMyPwd(oldPwd: String, newPwd: String, newsPwd: String) {
        // Both callback branches cancel this progress first, so it is dismissed on success and on
        // error alike.
        showLoadingProgress("正在修改")
        mPersonalModel.getSaveMyPwd(oldPwd, newPwd, newsPwd, object : BaseCallback<CommonEntity> {
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // TOKEN is overwritten with an empty string before the activity stack is cleared,
                // so the previous value is no longer stored when LoginActivity opens.
                SPUtils.putString("TOKEN", "")
                AppManager.finishAllActivity()
                startActivity(Intent(mContext, LoginActivity::class.java))
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })
    }

    override fun initData() {

    }
}
