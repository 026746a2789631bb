/*
 * Confirmation screen after a payment that displays the price, name and image URL passed in the
 * launching intent and closes when the return button is tapped.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.base.AppManager
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import kotlinx.android.synthetic.main.activity_pay_success.*

public class PaySuccessActivity : BaseAppActivity()  {
    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        // Finishes UserPayActivity through AppManager as soon as this screen binds its events.
        AppManager.finishActivity(UserPayActivity::class.java)
        tvReturn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
    }
    override fun initData() {
        // A missing extra makes the template show the word null rather than leaving the field
        // blank.
        tvPrice.text = "￥${intent.getStringExtra("price")}"
        tvName.text = "${intent.getStringExtra("name")}"
        // If the URL fails to load, the my_head_img drawable is shown instead.
        Glide.with(mContext).load(intent.getStringExtra("url")).apply(RequestOptions().error(R.drawable.my_head_img).dontAnimate())
            .into(ivImg)
    }
    override fun initView(): Int {
        return R.layout.activity_pay_success
    }
}
