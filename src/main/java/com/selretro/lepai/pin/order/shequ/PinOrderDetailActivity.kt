/*
 * Shows one order fetched by the id from the launching intent, and offers an invite action that
 * shares a web link. bindEvent stores the id, and initData sends it, so initData depends on
 * bindEvent having run first. Only a successful response assigns the lateinit order, and showInfo
 * is called only after that assignment. A failed request, an error result or a missing order
 * closes the screen. The invite button fetches a share link and opens a share panel with two
 * targets, or shows a toast when no link comes back.
 */
package com.selretro.lepai.pin.order.shequ

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class PinOrderDetailActivity : CommonActivity() {

    /**
     * Assigned only in initData's success path; reading it before then throws.
     */
    private lateinit var order:PinOrder
    /**
     * Holds the "id" extra from the intent and is sent as the order id in initData.
     */
    private lateinit var id_2:String
    override fun contentViewId(): Int {
        return R.layout.pin_order_detail_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener{finish()}
        // The title bar's right-hand view is reused as the invite button and made visible here.
        findViewById<TextView>(R.id.tvRight).also{
            it.visibility = View.VISIBLE
            it.text = "邀请"
            it.setOnClickListener{
                val request = Config.Http.getBaseRequest()

                //邀请
                Config.Http.getDataApi().getAppShare(request)
                        .compose(bindToLifecycle())
                        .compose(RxUtils.applySchedulers())
                        .subscribe(object : XSubscriber<ShareEntity>() {
                            override fun onSuccess(data: ShareEntity) {
                                // role_code is used as the shared page URL. A null data, a null
                                // code or an empty code all lead to the toast branch instead.
                                if (data.data?.role_code?.isNotEmpty() == true) {
                                    val image = UMImage(it.context, R.drawable.slt)
                                    val web = UMWeb(data.data?.role_code ?: "")

                                    //标题
                                    web.setTitle("有福利想到你")
                                    //缩略图
                                    web.setThumb(image)

                                    //描述
                                    web.setDescription("点击下载示例购物APP  每日领红包")

                                    ShareAction(this@PinOrderDetailActivity)
                                            .withMedia(web)
                                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(object : UMShareListener {
                                                override fun onResult(share_media: SHARE_MEDIA?) {
                                                }

                                                override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                                                }

                                                override fun onCancel(share_media: SHARE_MEDIA?) {
                                                }

                                                override fun onStart(share_media: SHARE_MEDIA?) {
                                                }
                                            }).open()
                                } else
                                    this@PinOrderDetailActivity.toast("为获取的分享资源")
                            }
                        })
            }
        }
    }

    override fun bindEvent() {
        id_2 = intent.getStringExtra("id")
    }
    override fun initData() {
        val request = Config.Http.getBaseRequest()

        request.put("id", id_2)
        Config.Http.getDataApi().getOrderInfo(request)
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<PinOrder>>() {
                    override fun onSuccess(data: BaseTResult<PinOrder>) {
                        if (data.isSuccess) {
                            // A success flag with no order closes the screen without any message.
                            if(data.data == null) {
                                finish()
                                return
                            }
                            order = data.data ?: return
                            showInfo()
                        }else {
                            // A server-side failure shows the returned message, then closes the
                            // screen because there is nothing to display.
                            toast(data.msg)
                            finish()
                        }
                    }

                    override fun onFail(error: NetError) {
                        // The base handling runs first, and then the screen closes.
                        super.onFail(error)
                        finish()
                    }
                })
    }

    /**
     * Every view falls back to an empty string, so missing order fields or a null address leave
     * the views blank rather than failing.
     */
    private fun showInfo() {
        ILFactory.getLoader().loadCorner("http://app.example/" + order.img,  findViewById(R.id.ivImage), 15, Config.imageOp)
        findViewById<TextView>(R.id.tvName).text = order.title?:""
        findViewById<TextView>(R.id.productPrice).text = order.amount?:""
        findViewById<TextView>(R.id.tvStatus).text = order.statusName
        findViewById<TextView>(R.id.userName).text = order.address?.name?:""
        findViewById<TextView>(R.id.tvPhone).text = order.address?.phone?:""
        // fullAddress is taken as given from the address entity; this screen does not assemble it.
        findViewById<TextView>(R.id.tvAddress).text = order.address?.fullAddress?:""
        findViewById<TextView>(R.id.add_time).text = order.add_time?:""
        findViewById<TextView>(R.id.order_sn).text = order.order_sn?:""
        findViewById<TextView>(R.id.group_sn).text = order.group_sn?:""
    }

}
