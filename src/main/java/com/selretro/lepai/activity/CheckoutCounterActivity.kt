/*
 * Offline payment screen that shows the shop title passed in the "shop_title" intent extra and the
 * payment collection code image. initData sets the title and calls getGathering, which requests
 * the image through PersonalModel and loads it with Glide.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_checkout_counter.*

/**
 * 类别：线下支付
 */
class CheckoutCounterActivity : BaseAppActivity() {
    val mPersonalModel = PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView() = R.layout.activity_checkout_counter

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        tvName.text = intent.getStringExtra("shop_title")
        getGathering()
    }

    /**
     * 获取收款码图片
     */
    private fun getGathering() {
        mPersonalModel.getGathering(object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // The image source is result.data converted to a string. If loading fails, the
                // logo drawable is shown, and dontAnimate shows the image without a fade.
                Glide.with(mContext).load(result.data.toString()).apply(RequestOptions().error(R.drawable.logo).dontAnimate()).into(ivDownload)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
