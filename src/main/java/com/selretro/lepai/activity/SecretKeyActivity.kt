/*
 * Redeems a card number and password. initView sets up the title bar, with a right-hand link to
 * the redemption history screen. initData wires the submit button: it checks both fields, sends
 * them through the data API and shows the message the server returns.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.tools.isNull
import kotlinx.android.synthetic.main.secret_key_activity.*

/**
 * 卡密兑换
 */
class SecretKeyActivity : CommonActivity() {
    override fun contentViewId(): Int {
        return R.layout.secret_key_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "卡密兑换"
        tvRight.text = "明细"
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener {
            startActivity(Intent(context, SecretKeyLogActivity::class.java))
        }
    }

    override fun initData() {
        btnUpload.setOnClickListener {
            val cardId = tvAccount.text.toString()
            val password = tvPwd.text.toString()
            // Each check returns from the click handler when isNull reports true. The card number
            // is checked before the password, and no request is sent while either check stops it.
            if (cardId.isNull("请填写卡号")) return@setOnClickListener
            if (password.isNull("请填写密码")) return@setOnClickListener

            // The card_id and password entries are put into the object that baseRequest returns.
            // The call is bound to this activity's lifecycle and passed through
            // RxUtils.applySchedulers before subscribing.
            Config.Http.dataApi.secretKey(Config.Http.baseRequest.apply {
                put("card_id", cardId)
                put("password", password)
            }).compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        // The server message is shown whatever the outcome. Only a successful
                        // result clears both fields, so after a failed redemption the entered
                        // values stay on screen.
                        toast(data.msg)
                        if (data.isSuccess){
                            tvAccount.setText("")
                            tvPwd.setText("")
                        }
                    }
                })
        }
    }

    override fun bindEvent() {

    }
}
