/*
 * Shares a red-packet web link for one order through the Umeng share panel, which is limited to
 * WeChat and WeChat Moments. initView reads the order id from the launching intent. bindEvent
 * later builds the link from that id, so the id must be stored before the share button is tapped.
 * The share button first requests four runtime permissions and only opens the panel if all of them
 * are granted. The share callback methods are empty, so no share outcome is acted on.
 */
package com.selretro.lepai.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.majiaqi.lib.common.activity.CommonActivity
import com.selretro.lepai.R
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class RedPacketActivity : CommonActivity() {

    /**
     * Set once in initView; a missing "orderId" extra becomes an empty string, so the shared link
     * then carries an empty order_id parameter.
     */
    private var orderId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "分享红包"
        orderId = intent.getStringExtra("orderId") ?: ""
    }

    @SuppressLint("CheckResult")
    override fun bindEvent() {
        findViewById<TextView>(R.id.btnShare).setOnClickListener {
            // RxPermissions emits a single Boolean that is true only when every requested
            // permission is granted; on any refusal the block below is skipped and no message is
            // shown.
            RxPermissions(this)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { t ->
                    if (t) {
                        val thumb = UMImage(this, R.drawable.slt)
                        // The order id is inserted into the query string as is, with no URL
                        // encoding.
                        val web = UMWeb("http://shop.example/api/index/redPacket?order_id=$orderId")
                        web.title = "有福利想到你"
                        web.setThumb(thumb)
                        web.description = "点击下载示例购物APP  每日领红包"

                        // Any success, cancel or error result from the panel ends in the empty
                        // listener methods below, so the screen stays open and shows nothing.
                        ShareAction(this).withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(object : UMShareListener {
                                override fun onResult(p0: SHARE_MEDIA?) {

                                }

                                override fun onCancel(p0: SHARE_MEDIA?) {

                                }

                                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {

                                }

                                override fun onStart(p0: SHARE_MEDIA?) {
                                }
                            })
                            .open()
                    }
                }


        }
    }

    override fun contentViewId(): Int {
        return R.layout.order_pay_succes_activity
    }

    override fun initData() {
    }

}
