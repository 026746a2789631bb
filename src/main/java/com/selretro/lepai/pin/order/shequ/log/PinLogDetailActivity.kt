/*
 * Shows one group-buy record in detail. The id from the launching intent is sent to
 * getMyGroupInfo, and the returned PinLog fills the product, address and member views. The screen
 * closes itself if the request fails, if the response reports failure (it toasts the message
 * first) or if the data is missing. A separate invite button fetches a share link and opens a
 * WeChat share panel for it. State lives in lateinit fields, so bindEvent must set pinId before
 * initData runs, and pinLog can be read only after a successful load.
 */
package com.selretro.lepai.pin.order.shequ.log

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupOrderMemberAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ShareEntity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.pin_log_detail_activity.*

@Suppress("CAST_NEVER_SUCCEEDS")
class PinLogDetailActivity : CommonActivity() {
    // Read from the "id" intent extra in bindEvent, where the !! throws if the extra is absent, so
    // every launcher must pass it.
    private lateinit var pinId: String
    private lateinit var memberAdapter: GroupOrderMemberAdapter
    // Assigned only in initData's success branch, just before showInfo; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var pinLog: PinLog

    override fun contentViewId(): Int {
        return R.layout.pin_log_detail_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.addItemDecoration(
            XDividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        memberAdapter = GroupOrderMemberAdapter()
        dataView.adapter = memberAdapter
        dataView.isNestedScrollingEnabled = false
        tvRight.visibility = View.VISIBLE
        tvRight.text = "邀请"
        tvRight.setOnClickListener {
            val baseRequest = Config.Http.getBaseRequest()
            Config.Http.getDataApi().getAppShare(baseRequest)
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<ShareEntity>() {
                    override fun onSuccess(data: ShareEntity) {
                        // The share link comes from role_code. A null data body or an empty code
                        // falls to the toast branch instead of sharing.
                        if (!(data.data?.role_code).isNullOrEmpty()) {
                            val image = UMImage(tvRight.context, R.drawable.slt)
                            val web = UMWeb(data.data?.role_code ?: "")
                            web.title = "有福利想到你"//标题
                            web.setThumb(image)  //缩略图
                            web.description = "点击下载示例购物APP  每日领红包"//描述
                            // Only WeChat chat and Moments are offered as targets. The callback
                            // methods are empty, so share results, cancels and errors are ignored.
                            ShareAction(this@PinLogDetailActivity)
                                .withMedia(web)
                                .setDisplayList(
                                    SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE
                                )
                                .setCallback(object : UMShareListener {
                                    override fun onResult(media: SHARE_MEDIA?) {}
                                    override fun onCancel(media: SHARE_MEDIA?) {}
                                    override fun onStart(media: SHARE_MEDIA?) {}
                                    override fun onError(media: SHARE_MEDIA?, e: Throwable?) {}
                                })
                                .open()
                        } else {
                            this@PinLogDetailActivity.toast("为获取的分享资源")
                        }
                    }
                })

        }
    }

    override fun bindEvent() {
        pinId = intent.getStringExtra("id")!!
    }

    override fun initData() {
        val map = Config.Http.getBaseRequest()
        map["id"] = pinId
        Config.Http.getDataApi().getMyGroupInfo(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<PinLog>>() {
                override fun onSuccess(data: BaseTResult<PinLog>) {
                    // There are three outcomes. Success with data shows it, success without data
                    // closes silently, and a failed result toasts the server message and then
                    // closes.
                    when {
                        data.isSuccess -> when {
                            data.data == null -> finish()
                            else -> {
                                pinLog = data.data!!
                                showInfo()
                            }
                        }
                        else -> {
                            toast(data.msg)
                            finish()
                        }
                    }
                }

                // Calls super first so the base subscriber's error handling runs before the screen
                // closes.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    finish()
                }
            })
    }

    private fun showInfo() {
        // Rounds the image corners by 15 and, like the list adapter, prefixes img with the fixed
        // host.
        ILFactory.getLoader().loadCorner(
            "http://img.example/${pinLog.img}",
            ivImage,
            15,
            Config.imageOp
        )
        tvName.text = pinLog.title ?: ""
        productPrice.text = pinLog.cash_pledge ?: ""
        tvStatus.text = pinLog.statusName
        userName.text = pinLog.address?.name ?: ""
        tvPhone.text = pinLog.address?.phone ?: ""
        tvAddress.text = pinLog.address?.fullAddress ?: ""
        // The header shows the joined count over the group size. For example, thecount "2" and
        // headcount "5" give 成员信息（2/5）, and a null side prints as empty.
        groupTitle.text = "成员信息（${pinLog.thecount ?: ""}/${pinLog.headcount ?: ""}）"
        memberAdapter.setList(pinLog.group_list)
    }
}
