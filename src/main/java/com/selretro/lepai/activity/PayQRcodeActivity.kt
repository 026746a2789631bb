/*
 * Shows the user's payment QR code image, whose location HomeModel.getUserPayQr returns; it is
 * requested when the screen starts and again each time the pay button is tapped.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_pay_qrcord.*

public class PayQRcodeActivity : BaseAppActivity() {
    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })
        // Tapping requests the code again and replaces the image shown.
        tvPay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                getUserPayQr()
            }
        })
    }
    override fun initData() {
        getUserPayQr()
    }
    val mHomeModel = HomeModel()
    fun getUserPayQr(){
        mHomeModel.getUserPayQr(object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                // The result's data field is turned into a string and used as the image location;
                // if loading fails, Glide shows the zhanwei3 placeholder.
                Glide.with(mContext).load(result.data.toString()).apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                    .into(ivDownload)
            }
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    override fun initView(): Int {
        return R.layout.activity_pay_qrcord
    }
}
