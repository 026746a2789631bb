/*
 * Settings screen with entries for password editing, a version check and logout. Logout goes
 * through a confirmation dialog that is built on first use and reused afterwards. Confirming
 * overwrites the stored TOKEN, calls AppManager.finishAllActivity and then opens the login screen
 * with a slide animation.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.dialog.BtnDialog
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.version.ApkVersionManager
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置界面
 */
class SettingActivity : BaseAppActivity() {
    private var mBtnDialog: BtnDialog? = null
    // Built lazily, so it is only created on the first tap of the version entry.
    private val apkVersionManager: ApkVersionManager by lazy {
        ApkVersionManager()
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvEditPwd.setOnClickListener {
            startActivity(Intent(mContext, EditPasswordActivity::class.java))
            // The transition animation is set right after startActivity so that it applies to this
            // navigation.
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }

        tvVersion.setOnClickListener {
            // The cast hands the version manager this screen as an AppCompatActivity.
            apkVersionManager.check(true,this as AppCompatActivity)
        }

        tvOut.setOnClickListener {
            showDialog("确定退出吗？")
        }
    }

    fun showDialog(text: String) {
        // The dialog is created once and kept in mBtnDialog. Each call then shows it with the
        // given text and a new callback object.
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {

            override fun onStart() {
                // The token is overwritten and finishAllActivity is called before LoginActivity is
                // started, so the login screen is launched only after that call.
                SPUtils.putString("TOKEN", "")
                AppManager.finishAllActivity()
                startActivity(Intent(mContext, LoginActivity::class.java))
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            // Cancelling leaves the stored token and the open screens unchanged.
            override fun onCancel() {}
        })
    }

    override fun initData() {

    }

    override fun initView(): Int {
        return R.layout.activity_setting
    }
}
