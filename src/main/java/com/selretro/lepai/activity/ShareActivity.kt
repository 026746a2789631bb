/*
 * Shows an invite screen with a QR code image, up to six invite-code characters and a share button
 * that opens a WeChat or WeChat Moments panel for the invite link. bindEvent starts the
 * getAppQrcode request, which sizes and loads the QR image, fills the code slots and stores
 * role_code in shareUrl. initData runs a separate getShareResource request. Only when that request
 * succeeds is the share click handler attached, and a failure closes the screen. The two requests
 * are independent, so the button does nothing until shareUrl has been filled.
 */
package com.selretro.lepai.activity

import android.Manifest
import android.content.pm.PackageManager
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ShareEntity
import com.selretro.lepai.bean.SharePageData
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.share_activity.*

class ShareActivity : BaseAppActivity() {
    // Used only for the getAppQrcode request in bindEvent.
    private val mPersonalModel = PersonalModel()
    /** The invite link: getAppQrcode's role_code, the link the app's other share screens share. */
    private var shareUrl = ""
    override fun bindEvent(savedInstanceState: Bundle?) {
        btnBack.setOnClickListener { finish() }
        (mPersonalModel.getAppQrcode(object : BaseCallback<ShareEntity> {
            override fun onSuccess(result: ShareEntity) {
                if (result.isSuccess && result.data != null) {
                    // Posting delays the work until after layout, so measuredHeight holds the real
                    // size. The view is made square from its height; a measured height of 300 px
                    // gives a 300x300 view, and Glide decodes the image at 300x300.
                    mQrCode.post {
                        val layoutParams = mQrCode.layoutParams
                        layoutParams.height = mQrCode.measuredHeight
                        layoutParams.width = mQrCode.measuredHeight
                        mQrCode.layoutParams = layoutParams
                        Glide.with(mQrCode)
                            .load(result.data?.qrcode?:"")
                            .apply(RequestOptions().override(mQrCode.measuredHeight, mQrCode.measuredHeight))
                            .into(mQrCode)
                    }
                    result.data?.let {
                        // A null role_code leaves shareUrl empty, which keeps the share button
                        // inert.
                        shareUrl = it.role_code ?: ""
                        it.invite_code?.apply {
                            // Each character of invite_code fills one slot by position. Characters
                            // past index 5 are dropped, and a shorter code leaves the later slots
                            // as they are; "AB12" fills tvNum1 to tvNum4 only.
                            for ((index,i) in this.withIndex()) {
                                when(index) {
                                    0 -> tvNum1.text = i.toString()
                                    1 -> tvNum2.text = i.toString()
                                    2 -> tvNum3.text = i.toString()
                                    3 -> tvNum4.text = i.toString()
                                    4 -> tvNum5.text = i.toString()
                                    5 -> tvNum6.text = i.toString()
                                }
                            }
                        }
                    }
                }else {
                    // Reached when the result is unsuccessful or has no data. Only the QR image is
                    // hidden; the code slots and shareUrl keep their previous values.
                    mQrCode.visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                mQrCode.visibility = View.GONE
            }
        }))

    }

    override fun initData() {
        showLoadingProgress("")
        // The response body is never read; only the success of this request decides whether the
        // share button gets a handler.
        Config.Http.getDataApi().getShareResource(Config.Http.getBaseRequest()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseTResult<SharePageData>>() {
            override fun onSuccess(data: BaseTResult<SharePageData>) {
                cancelLoadingProgress()
                btnShare.setOnClickListener {
                    // A tap that comes before getAppQrcode has supplied role_code does nothing.
                    if (shareUrl.isEmpty()) return@setOnClickListener
                    // Runtime permission checks exist from API 23; on older devices the share
                    // panel opens straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // 如果 API level 是大于等于 23(Android 6.0) 时
                        if (ActivityCompat.checkSelfPermission(this@ShareActivity.mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this@ShareActivity.mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(this@ShareActivity.mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this@ShareActivity.mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            //具有权限
                            fenxiang(shareUrl)
                        }else{
                            // Asks for all four permissions with request code 1. This branch does
                            // not call fenxiang, so the tap that triggers the request opens no
                            // share panel.
                            ActivityCompat.requestPermissions(this@ShareActivity.mContext,
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_EXTERNAL_STORAGE), 1)
                        }
                    }else{
                        //系统低于6.0直接执行
                        fenxiang(shareUrl)
                    }
                }
            }

            override fun onFail(error: NetError) {
                cancelLoadingProgress()
                // On failure the error message is shown and the screen is closed, so the share
                // button never becomes active.
                EasyToast.DEFAULT.show(error.message)
                finish()
            }
        })

    }

    // The link is empty until getAppQrcode has answered, and is still passed to UMWeb.
    fun fenxiang(url:String){
        val image = UMImage(this, R.drawable.slt)
        val web = UMWeb(url)
        web.setTitle("有福利想到你")
        web.setThumb(image)
        web.setDescription("点击下载示例商城APP  每日领红包")
        // The panel offers only WeChat and WeChat Moments, and every callback method is empty, so
        // the outcome of a share is not acted on.
        ShareAction(this)
            .withMedia(web)
            .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
            .setCallback(object : UMShareListener {
                override fun onStart(p0: SHARE_MEDIA?) {

                }

                override fun onResult(p0: SHARE_MEDIA?) {


                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                }

            })
            .open()
    }

    override fun initView(): Int {
        return R.layout.share_activity
    }
}
