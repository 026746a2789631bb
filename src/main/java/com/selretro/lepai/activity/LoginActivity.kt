/*
 * Signs a user in either by password or by SMS code, with the loginType toggle choosing the mode,
 * and on success saves the returned token and credentials through SPUtils before opening
 * MainActivity. The login button checks only the fields the current mode needs. userLogin then
 * sends one parameter map through LoginModel, in which the unused field is an empty string. tvCode
 * requests a code for the typed phone and starts a TimeCount on itself once that request succeeds.
 * The phone field is prefilled from the "phone" extra or, failing that, from the saved account.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ToggleButton
import androidx.collection.ArrayMap
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.GetCodeEntity
import com.selretro.lepai.bean.LoginEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.LoginModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.isNull
import com.selretro.lepai.view.TimeCount
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_login
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    private val mLoginModel = LoginModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        // LogoActivity starts this screen, and it is removed from the activity stack here through
        // AppManager.
        AppManager.finishActivity(LogoActivity::class.java)
        // Checked means password mode: the password field shows and the code row hides. Unchecked
        // is the reverse, which matches the type chosen in the login click handler.
        loginType.setOnCheckedChangeListener { button, isChecked ->
            if (isChecked) {
                codeView.visibility = View.GONE
                etPassWord.visibility = View.VISIBLE
            } else {
                codeView.visibility = View.VISIBLE
                etPassWord.visibility = View.GONE
            }
        }
        tvLogin.setOnClickListener {
            val phone: String = etPhone.text.toString()
            val password: String = etPassWord.text.toString()
            val code: String = etCode.text.toString()
            val type: ToggleButton = findViewById(R.id.loginType)
            // Checked sends type 2 with the password and an empty code. Unchecked sends type 1
            // with the code and an empty password: a code of 1234 gives type=1, password="",
            // code="1234".
            if (type.isChecked) {
                if (phone.isNull("请填写登录账号")) return@setOnClickListener
                if (password.isNull("请填写登录密码")) return@setOnClickListener
                userLogin(phone, password, 2, "")
            } else {
                if (phone.isNull("请填写登录账号")) return@setOnClickListener
                if (code.isNull("请填写验证码")) return@setOnClickListener
                userLogin(phone, "", 1, code)
            }
        }
        tvRegistered.setOnClickListener {
            startActivity(Intent(mContext, RegisteredActivity::class.java))
            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        tvCode.setOnClickListener {
            val phone: String = etPhone.text.toString()
            if (phone.isNull("请填写登录账号")) return@setOnClickListener
            getCodeByPhone(5, phone)
        }
    }

    override fun initData() {
        var phone = intent.getStringExtra("phone")
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank extra falls back to
        // the saved account, which defaults to an empty string.
        if (TextUtils.isEmpty(phone)) {
            phone = SPUtils.loadString("account", "")
        } else {
            phone = phone ?: ""
        }
        etPhone.setText(phone)
    }

    private fun userLogin(account: String, password: String, type: Int, code: String) {
        showLoadingProgress(text="正在加载")
        val params = ArrayMap<String, Any>()
        params["type"] = type
        params["account"] = account
        params["password"] = password
        params["code"] = code
        mLoginModel.userLogin(params = params, listener = object : BaseCallback<LoginEntity> {
            override fun onSuccess(result: LoginEntity) {
                cancelLoadingProgress()
                val data: LoginEntity.DataBean? = result.data
                SPUtils.putString("TOKEN", data?.token.toString())
                // LogoActivity compares this saved account with an incoming phone extra to decide
                // whether to route back to this screen.
                SPUtils.putString("account", account)
                SPUtils.putString("password", password)
                SPUtils.putBoolean("rememberPassword", true)
                startActivity(Intent(mContext, MainActivity::class.java))
                finish()
                overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getCodeByPhone(type: Int, phone: String) {
        showLoadingProgress(text="正在加载")
        mLoginModel.getCodeByPhone(type = type, phone = phone, listener = object : BaseCallback<GetCodeEntity> {
            override fun onSuccess(result: GetCodeEntity) {
                cancelLoadingProgress()
                // The countdown starts only after the code request succeeds. On error only a toast
                // is shown and no TimeCount is started on tvCode.
                TimeCount(60000, 1000, tvCode).start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
