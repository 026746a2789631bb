/*
 * Runs the startup path. On the first launch it shows a service-notice dialog whose OK button
 * requests the two location permissions, while later launches request them directly. Whatever the
 * permission outcome, the callback runs checkUserToken, which clears the firstInit flag and asks
 * LoginModel whether the saved token is still valid. After a 2000 ms delay it opens MainActivity
 * or LoginActivity and passes along any "phone" extra it was launched with.
 */
package com.selretro.lepai.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.imp.MyOnClickListener
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.LoginModel
import com.selretro.lepai.tools.EasyPermissions
import com.selretro.lepai.view.ServiceNoticeDialog
import kotlinx.android.synthetic.main.activity_logo.*

class LogoActivity : BaseAppActivity() {

    override fun initView(): Int {
        return R.layout.activity_logo
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    private val mLoginModel = LoginModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvContent.text = "v3.0.3"
    }

    override fun initData() {
        val firstInit: Boolean = SPUtils.loadBoolean("firstInit", true)
        if (firstInit) {
            // Cancel finishes this activity. The service and privacy buttons open RuleWebActivity
            // with type "1" or "2" and leave this screen in place.
            ServiceNoticeDialog(mContext, object : MyOnClickListener<Int> {
                override fun onClick(any: Int) {
                    when (any) {
                        R.id.btnCancel -> finish()
                        R.id.btnOk -> {
                            EasyPermissions.create(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                .callback(callback)
                                .request(this@LogoActivity)
                        }
                        R.id.btnService -> startActivity(Intent(mContext, RuleWebActivity::class.java).putExtra("type", "1"))
                        R.id.btnPrivacy -> startActivity(Intent(mContext, RuleWebActivity::class.java).putExtra("type", "2"))
                    }
                }
            }).show()
        } else {
            EasyPermissions.create(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .callback(callback)
                .request(this)
        }
    }

    // allGranted is ignored, so a denial still goes on to checkUserToken. Being a property, this
    // callback is set at construction, before initData hands it to EasyPermissions.
    private val callback: (allGranted: Boolean) -> Unit = { checkUserToken() }

    fun checkUserToken() {
        // The flag is cleared only once the permission callback runs. Cancelling the dialog
        // therefore leaves firstInit true, and the dialog returns on the next launch.
        SPUtils.putBoolean("firstInit", false)
        val phone = intent.getStringExtra("phone")
        val account: String? = SPUtils.loadString("account", "")
        mLoginModel.checkUserToken(object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                if (result.isSuccess) {
                    uiHandler.postDelayed({
                        val intent: Intent
                        // For example, a launch with phone "A" while the saved account is "B"
                        // opens LoginActivity with phone "A", which that screen prefills. A launch
                        // with no phone extra, or with one that matches the saved account, goes to
                        // MainActivity.
                        if (TextUtils.isEmpty(phone)) {
                            intent = Intent(mContext, MainActivity::class.java)
                        } else if (!TextUtils.equals(phone ?: "", account)) {
                            intent = Intent(mContext, LoginActivity::class.java)
                                .putExtra("phone", phone)
                        } else {
                            intent = Intent(mContext, MainActivity::class.java)
                        }
                        startActivity(intent)
                        finish()
                        overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                    }, 2000L)
                } else {
                    // A reply that is not isSuccess is handled like a failed request and sends the
                    // user to LoginActivity with the same phone extra.
                    onError("")
                }
            }

            override fun onError(message: String) {
                val intent = Intent(mContext, LoginActivity::class.java).putExtra("phone", phone)
                uiHandler.postDelayed({
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }, 2000L)
            }
        })
    }

}
