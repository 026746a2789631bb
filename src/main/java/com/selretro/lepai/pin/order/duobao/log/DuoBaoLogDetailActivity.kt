/*
 * Shows one group order's details and lets the user share an invite link. The order id comes from
 * the "id" extra in bindEvent, and initData then uses it to request the order. A usable response
 * is copied into pinLog, and showInfo fills the text views and the member list from it. If the
 * response has no data, reports failure or the network call fails, the screen closes. The
 * right-hand button fetches share data when tapped and opens a share panel with the returned link.
 */
package com.selretro.lepai.pin.order.duobao.log

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupOrderMemberAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ShareEntity
import com.selretro.lepai.pin.order.shequ.log.PinLog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import kotlinx.android.synthetic.main.pin_log_detail_activity.*

class DuoBaoLogDetailActivity : CommonActivity() {
    // Assigned in bindEvent and read in initData, so bindEvent has to run before initData or
    // reading this lateinit field throws.
    private lateinit var id: String
    // Assigned only from a successful detail response, and showInfo is called only after that
    // assignment.
    private lateinit var pinLog: PinLog
    private lateinit var memberAdapter: GroupOrderMemberAdapter
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.addItemDecoration(XDividerItemDecoration(context, RecyclerView.VERTICAL, false))
        memberAdapter = GroupOrderMemberAdapter()
        dataView.adapter = memberAdapter
        // Nested scrolling is turned off, so the member list does not handle nested scroll events
        // itself.
        dataView.isNestedScrollingEnabled = false
    }

    override fun bindEvent() {
        id = intent.getStringExtra("id")
        tvRight.visibility= View.VISIBLE
        tvRight.text = "邀请"
        // Each tap requests share data again. The response's role_code becomes the link of the
        // shared web page. If it is null or empty, only a toast appears.
        tvRight.setOnClickListener {
            //点击分享按钮
            Config.Http.dataApi.getAppShare(Config.Http.getBaseRequest())
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<ShareEntity>() {
                    override fun onSuccess(data: ShareEntity) {
                        if (!data.data?.role_code.isNullOrEmpty()) {
                            val image = UMImage(tvRight.context, R.drawable.slt)
                            val web = UMWeb(data.data?.role_code ?: "")
                            web.setTitle("有福利想到你") //标题
                            web.setThumb(image) //缩略图
                            web.setDescription("点击下载示例商城APP  每日领红包") //描述
                            // The panel offers only WeChat and WeChat Moments, and the listener
                            // ignores every share outcome.
                            ShareAction(this@DuoBaoLogDetailActivity) //传入上下文
                                .withMedia(web)
                                .setDisplayList(
                                    SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE
                                )
                                .setCallback(object : UMShareListener {
                                    override fun onStart(media: SHARE_MEDIA?) {}
                                    override fun onResult(media: SHARE_MEDIA?) {}
                                    override fun onError(media: SHARE_MEDIA?, e: Throwable?) {}
                                    override fun onCancel(media: SHARE_MEDIA?) {}

                                })
                                .open()
                        } else {
                            toast("为获取的分享资源")
                        }
                    }
                })
        }
    }

    override fun initData() {
        val baseRequest = Config.Http.getBaseRequest()
        // The detail request is the base request with the order id added under "id".
        baseRequest["id"] = id
        Config.Http.dataApi.getTreasureGroupInfo(baseRequest)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<PinLog>>() {
                override fun onSuccess(data: BaseTResult<PinLog>) {
                    if (data.isSuccess) {
                        // A successful response with no data closes the screen without a message.
                        // A response that reports failure shows the server message and then
                        // closes. A network failure closes after the default handling in
                        // super.onFail.
                        pinLog = data.data ?: kotlin.run {
                            finish()
                            return
                        }
                        showInfo()
                    } else {
                        toast(data.msg)
                        finish()
                    }
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    finish()
                }
            })
    }

    private fun showInfo() {
        // The image path is appended to a fixed host and drawn with a corner radius of 15.
        ILFactory.getLoader().loadCorner(
            "http://shop.example/" + pinLog.img, ivImage, 15, Config.imageOp
        )
        tvName.text = pinLog.title ?: ""
        productPrice.text = pinLog.cash_pledge ?: ""
        tvStatus.text = pinLog.statusName
        userName.text = pinLog.address?.name ?: ""
        tvPhone.text = pinLog.address?.phone ?: ""
        tvAddress.text = pinLog.address?.fullAddress ?: ""
        // Shows joined members over required members. For example, thecount 3 and headcount 5 give
        // （3/5）. A missing count leaves its side empty, as in （/5）.
        groupTitle.text = "成员信息（${pinLog.thecount ?: ""}/${pinLog.headcount ?: ""}）"
        memberAdapter.setList(pinLog.group_list)
    }

    override fun contentViewId(): Int = R.layout.pin_log_detail_activity
}
