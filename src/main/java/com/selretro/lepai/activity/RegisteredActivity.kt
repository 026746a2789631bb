/*
 * Registration screen that collects a phone number, SMS code, password, repeated password and an
 * optional parent invite code. Tapping tvCode requests an SMS code through LoginModel and, on
 * success, starts a 60-second countdown on that same view. Tapping tvRegistered checks the fields
 * in a fixed order and, if they pass, sends them to LoginModel.userRegister. Both requests show a
 * loading dialog and close it in the success callback and in the error callback. A successful
 * registration shows the server message and finishes the activity.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.GetCodeEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.LoginModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.view.TimeCount

class RegisteredActivity : BaseAppActivity() {

    /**
     * One model instance serves both the code request and the registration request.
     */
    val mLoginModel = LoginModel()

    override fun initView(): Int {
        return R.layout.activity_registered
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "注册"

        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            // Only emptiness is checked before requesting a code; the number's format is left to
            // the request.
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            getCodeByPhone(1, phone)
        }

        //注册
        findViewById<TextView>(R.id.tvRegistered).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val code = findViewById<EditText>(R.id.etCode).text.toString()
            val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
            val rePwd = findViewById<EditText>(R.id.etRePwd).text.toString()
            val pInvite = findViewById<EditText>(R.id.etPInviteCode).text.toString()

            // Branches are tried top to bottom, so only the first empty field is reported per tap;
            // the invite code is never checked and may be sent empty.
            when {
                TextUtils.isEmpty(phone) -> {
                    EasyToast.DEFAULT.show("请输入手机号")
                }
                TextUtils.isEmpty(code) -> {
                    EasyToast.DEFAULT.show("请输入验证码")
                }
                TextUtils.isEmpty(pwd) -> {
                    EasyToast.DEFAULT.show("请输入密码")
                }
                TextUtils.isEmpty(rePwd) -> {
                    EasyToast.DEFAULT.show("请再次输入密码")
                }
                else -> {
                    userRegister(code, phone, pwd, rePwd, pInvite)
                }
            }
        }
    }

    /**
     * 注册
     */
    fun userRegister(code: String, tel: String, password: String, rePassword: String, pInviteCode: String) {
        // Every callback path below cancels this dialog, so it cannot be left showing after a
        // response.
        showLoadingProgress("正在加载")
        mLoginModel.userRegister(code, tel, password, rePassword, pInviteCode, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Closing the screen after success returns the user to whatever screen opened
                // registration.
                finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // On failure the screen stays open with the entered values, so the user can
                // correct them and tap again.
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * 获取验证码
     */
    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(type, phone, object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                // The countdown runs 60000 ms in 1000 ms steps, giving 60 ticks on tvCode; each
                // successful request starts a new TimeCount.
                TimeCount(60000, 1000, findViewById<TextView>(R.id.tvCode)).start()//开始倒计时
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
