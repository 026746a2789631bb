/*
 * Shows one treasure-draw group order in detail and offers an invite button that shares a link to
 * WeChat. bindEvent takes the order id from the intent's "id" extra, and initData requests the
 * order with it. A reply that is successful and carries data is stored in order and drawn by
 * showInfo; anything else closes the screen. The invite button makes its own request and opens the
 * share panel only when the reply carries a non-empty role_code.
 */
package com.selretro.lepai.pin.order.duobao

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
import com.selretro.lepai.pin.order.shequ.PinOrder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class DuoBaoOrderDetailActivity : CommonActivity() {
    /**
     * Written in bindEvent and read in initData; as a lateinit, reading it before bindEvent has
     * run throws UninitializedPropertyAccessException.
     */
    private lateinit var id: String
    /**
     * Assigned only from a successful detail reply, and showInfo reads it, so showInfo must not
     * run before that point.
     */
    private lateinit var order: PinOrder

    override fun contentViewId(): Int {
        return R.layout.pin_order_detail_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvRight).apply {
            visibility = View.VISIBLE
            text = "邀请"
            // Invite: fetch the share link, then open the WeChat share panel
            setOnClickListener {
                // The share request sends Config.Http.baseRequest without adding the order id, and
                // bindToLifecycle ties the subscription to this activity's lifecycle.
                Config.Http.baseRequest.let {
                    Config.Http
                        .dataApi
                        .getAppShare(it)
                        .compose(bindToLifecycle())
                        .compose(RxUtils.applySchedulers())
                        .subscribe(object : XSubscriber<ShareEntity>() {
                            override fun onSuccess(t: ShareEntity?) {
                                // A null reply and a null or empty role_code both reach the else
                                // branch. When the check passes, role_code itself becomes the URL
                                // of the shared web link, so the empty-string fallback below is
                                // never used.
                                if (!t?.data?.role_code.isNullOrEmpty()) {
                                    ShareAction(this@DuoBaoOrderDetailActivity)
                                        .withMedia(
                                            UMWeb(
                                                (t?.data?.role_code ?: "")
                                            ).apply {
                                                setTitle("有福利想到你")
                                                thumb =
                                                    UMImage(
                                                        context,
                                                        R.drawable.slt
                                                    )
                                                description =
                                                    "点击下载嘉禾商城APP  每日领红包"
                                            }
                                        )
                                        .setDisplayList(
                                            SHARE_MEDIA.WEIXIN,
                                            SHARE_MEDIA.WEIXIN_CIRCLE
                                        )
                                        .setCallback(object : UMShareListener {
                                            override fun onCancel(p0: SHARE_MEDIA?) {
                                            }

                                            override fun onError(
                                                p0: SHARE_MEDIA?,
                                                p1: Throwable?
                                            ) {
                                            }

                                            override fun onResult(p0: SHARE_MEDIA?) {
                                            }

                                            override fun onStart(p0: SHARE_MEDIA?) {
                                            }
                                        })
                                        .open()
                                } else {
                                    toast("为获取的分享资源")
                                }
                            }
                        })
                }
            }
        }
    }

    override fun initData() {
        // The order id is put into the base request map under the key "id" before the map is sent.
        Config.Http.baseRequest.apply { put("id", id) }
            .let {
                Config.Http.dataApi
                    .getTreasureOrderInfo(it)
                    .compose(bindToLifecycle())
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<BaseTResult<PinOrder>>() {
                        // super.onFail runs first, then the screen closes, because there is no
                        // order to show.
                        override fun onFail(error: NetError?) {
                            super.onFail(error)
                            finish()
                        }

                        override fun onSuccess(t: BaseTResult<PinOrder>?) {
                            // There are three outcomes. A success with data stores the order and
                            // fills the views, a success without data closes silently, and a
                            // failed result shows its message and then closes.
                            if (t!!.isSuccess) {
                                if (t.data == null) {
                                    finish()
                                } else {
                                    order = t.data!!
                                    showInfo()
                                }
                            } else {
                                toast(t.msg)
                                finish()
                            }
                        }

                    })

            }
    }

    private fun showInfo() {
        // The order's image path is appended to a fixed host and loaded with corner radius 15 and
        // Config.imageOp.
        ILFactory.getLoader()
            .loadCorner("http://images.example/" + order.img, findViewById(R.id.ivImage), 15
                , Config.imageOp)
        // Each nullable text falls back to an empty string, and the address lines do so too when
        // the address itself is null; statusName is set with no fallback.
        findViewById<TextView>(R.id.tvName).text = order.title ?: ""
        findViewById<TextView>(R.id.productPrice).text = order.amount ?: ""
        findViewById<TextView>(R.id.tvStatus).text = order.statusName
        findViewById<TextView>(R.id.userName).text = order.address?.name ?: ""
        findViewById<TextView>(R.id.tvPhone).text = order.address?.phone ?: ""
        findViewById<TextView>(R.id.tvAddress).text = order.address?.fullAddress ?: ""
        findViewById<TextView>(R.id.add_time).text = order.add_time ?: ""
        findViewById<TextView>(R.id.order_sn).text = order.order_sn ?: ""
        findViewById<TextView>(R.id.group_sn).text = order.group_sn ?: ""
    }

    override fun bindEvent() {
        // This supplies the id that initData sends, so it has to run before initData.
        id = intent.getStringExtra("id")
    }
}
