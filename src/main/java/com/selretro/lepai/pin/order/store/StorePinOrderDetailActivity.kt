/*
 * Shows one group-buy order on the store side. It reads the order id from the launching intent,
 * loads the order through the data API, and fills the header, image grid, package details and
 * member list from it. initData stores the id in orderId and calls queryData. On success queryData
 * hands a non-null GroupOrder to showProduct, and every failure path hides the loading view and
 * closes the screen. showProduct writes into the grid and the two adapters that initView creates,
 * so initView must have run before any load completes. bindEvent reloads the same order when a
 * RefreshBus event carries its id, and the right title button fetches a share link for inviting
 * others.
 */
package com.selretro.lepai.pin.order.store

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.rxbus.RxBus
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupBuyDetailsAdapter
import com.selretro.lepai.adapter.GroupOrderMemberAdapter
import com.selretro.lepai.adapter.NineImageAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.GroupOrder
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.bean.ShareEntity
import com.selretro.lepai.imp.API
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.isNull
import com.jaeger.ninegridimageview.NineGridImageView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class StorePinOrderDetailActivity : CommonActivity() {

    /**
     * Created on first access, which happens when initView attaches it to the grid.
     */
    private val mNineImageAdapter: NineImageAdapter by lazy { NineImageAdapter() }
    /**
     * Stays null until initView finds the view; showProduct reaches it through a safe call, so a
     * missing grid just skips the images.
     */
    private var nineGridImageView: NineGridImageView<String>? = null
    /**
     * Assigned in initView. Reading it before that throws UninitializedPropertyAccessException,
     * and the same holds for the member adapter below.
     */
    private lateinit var mGroupBuyDetailsAdapter: GroupBuyDetailsAdapter
    private lateinit var mGroupMemberAdapter: GroupOrderMemberAdapter
    /**
     * Empty until initData sets it. It is sent as the "id" request field and compared against
     * incoming bus payloads.
     */
    internal var orderId = ""

    override fun contentViewId(): Int = R.layout.group_order_detail_activity

    override fun initView(savedInstanceState: Bundle?) {
        this.findViewById<ImageView>(R.id.ivReturn).apply {
            setOnClickListener {
                finish()
            }
        }
        this.findViewById<TextView>(R.id.tvTitle).apply {
            text = "拼团详情"
        }
        nineGridImageView = this.findViewById<NineGridImageView<String>>(R.id.nineGridView)
        nineGridImageView?.setAdapter(mNineImageAdapter)

        mGroupBuyDetailsAdapter = GroupBuyDetailsAdapter()
        // Nested scrolling is turned off below, so this list does not run its own nested scroll
        // handling.
        findViewById<RecyclerView>(R.id.detailsView).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.detailsView).adapter = mGroupBuyDetailsAdapter
        findViewById<RecyclerView>(R.id.detailsView).isNestedScrollingEnabled = false

        mGroupMemberAdapter = GroupOrderMemberAdapter()
        findViewById<RecyclerView>(R.id.groupData).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.groupData).adapter = mGroupMemberAdapter
        findViewById<RecyclerView>(R.id.groupData).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.groupData).addItemDecoration(XDividerItemDecoration(getContext(), 1, R.drawable.line_1_1,true))

        this.findViewById<TextView>(R.id.tvRight).apply { 
            visibility = View.VISIBLE
            text = "邀请"
            setOnClickListener {
                // Fetch the invite link and open the WeChat share panel
                val request = Config.Http.getBaseRequest()
                Config.Http.getDataApi().getAppShare(request)
                    .compose<ShareEntity>(bindToLifecycle<ShareEntity>())
                    .compose<ShareEntity>(RxUtils.applySchedulers<ShareEntity>())
                    .subscribe(object : XSubscriber<ShareEntity>() {
                        override fun onSuccess(data: ShareEntity) {
                            // role_code serves as the share URL. The panel opens only when it is
                            // non-null and non-empty, so the empty fallback on the next line is
                            // never used.
                            if (!data.data?.role_code.isNullOrEmpty()) {
                                val image = UMImage(context, R.drawable.slt)
                                val web = UMWeb(data.data?.role_code ?: "")
                                web.setTitle("有福利想到你")
                                web.setThumb(image)
                                web.setDescription("点击下载示例商城APP  每日领红包")
                                // The panel offers only WeChat friends and Moments. Every listener
                                // method is empty, so the outcome of a share is ignored.
                                ShareAction(this@StorePinOrderDetailActivity).withMedia(web)
                                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(object : UMShareListener {
                                        override fun onStart(media: SHARE_MEDIA?) {}
                                        override fun onResult(media: SHARE_MEDIA?) {}
                                        override fun onError(media: SHARE_MEDIA?, e: Throwable?) {}
                                        override fun onCancel(media: SHARE_MEDIA?) {}
                                    })
                                    .open()
                            } else {
                                this@StorePinOrderDetailActivity.toast("为获取的分享资源")
                            }
                        }
                    })
            }
        }
    }

    override fun bindEvent() {
        // Only an event carrying this order's id (its verification) reloads it and shows the
        // "使用成功" dialog; other RefreshBus events (location, reviews, bids) leave the screen
        // alone. Both buttons close the screen.
        BusProvider.getBus().subscribe(this, object : RxBus.Callback<RefreshBus>() {
            override fun onEvent(bus: RefreshBus) {
                val any = bus.any
                // A null payload becomes an empty string. It then matches only if orderId is also
                // empty.
                val id = any?.toString() ?: ""
                val tag = this@StorePinOrderDetailActivity.localClassName
                XLog.e(tag, "收到透传，$id")
                if(TextUtils.equals(id, orderId)){
                    queryData()
                    MessageDialog(getContext()).showView(object: MessageDialog.DialogEvent{
                        override fun onTrue() {
                            finish()
                        }
                        override fun onCancel() {
                            finish()
                        }
                    }, true,"使用成功")
                }
            }
        })
    }

    override fun initData() {
        // A missing extra becomes an empty string, so isNull always receives a string rather than
        // null.
        orderId = intent.getStringExtra("id") ?: ""

        // When isNull returns true, the screen closes before any request is sent.
        if(isNull(orderId, "id is empty")){
            finish()
            return
        }
        queryData()
    }

    internal fun queryData() {
        // Both onSuccess and onFail below hide this loading view.
        showLoading("")
        val dataApi : API = Config.Http.getDataApi()
        val request: ArrayMap<String, Any> = Config.Http.getBaseRequest()
        request.put("id", orderId)
        dataApi.getGroupOrderDetail(request)
            .compose<BaseTResult<GroupOrder>>(bindToLifecycle<BaseTResult<GroupOrder>>())
            .compose<BaseTResult<GroupOrder>>(RxUtils.applySchedulers<BaseTResult<GroupOrder>>())
            .subscribe(object : XSubscriber<BaseTResult<GroupOrder>>(){
                override fun onSuccess(data: BaseTResult<GroupOrder>) {
                    hideLoading()
                    // Two cases are routed into onFail, so both also close the screen: a failed
                    // result, which passes the server's msg, and a successful result with no body.
                    if(data.isSuccess){
                        val data: GroupOrder? = data.data
                        if(data != null){
                            showProduct(data)
                        }else{
                            onFail(NetError("data is empty"))
                        }
                    }else {
                        onFail(NetError(data.msg))
                    }
                }
                // Runs the base handling first, then hides the loading view and finishes. Any load
                // failure therefore leaves the detail screen.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })
    }

    private fun showProduct(data: GroupOrder){
        // A null order_sn still shows the bare label "编号：".
        findViewById<TextView>(R.id.tvOrderId).text = "编号："+(data.order_sn ?: "")
        findViewById<TextView>(R.id.orderStatus).text = data.statusName

        findViewById<TextView>(R.id.tvName).text = data.packge_name ?: ""
        findViewById<TextView>(R.id.tvSubTitle).text = data.packge_subhead ?: ""
        findViewById<TextView>(R.id.tvAddress).text = data.address ?: ""
        // The listener captures this load's data. Each reload sets a new listener, so the button
        // always dials the latest number.
        findViewById<ImageView>(R.id.btnCall).setOnClickListener {
            if(TextUtils.isEmpty(data.tel)){
                EasyToast.DEFAULT.show("商家未留下联系方式")
            }else{
                // ACTION_DIAL opens the dialer with the number filled in and places no call by
                // itself. startActivity throws when no app handles the intent, and the catch turns
                // that into a toast.
                try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (data.tel ?: "")))
                    startActivity(intent)
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("拨号功能：" + e.message)
                }
            }
        }

        this.nineGridImageView?.setImagesData(data.packge_imgs)
        mGroupBuyDetailsAdapter.setList(data.package_content)
        // Each missing end is replaced by an empty string. For example, a start of "10:00" and a
        // null end show "10:00 - ".
        findViewById<TextView>(R.id.timeView).text = (data.service_start_time ?: "")+" - "+(data.service_end_time ?: "")
        // A type of "2" means a single purchase. In that case the member list is hidden and its
        // adapter is not updated. Any other type shows the group count, for example the_num 3 and
        // reach_num 5 give "拼团人数【3/5】".
        if(TextUtils.equals("2", data.type)){
            findViewById<TextView>(R.id.groupCount).text = "单独购买"
            findViewById<RecyclerView>(R.id.groupData).visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.groupCount).text = "拼团人数【" + data.the_num + "/" + data.reach_num + "】"
            mGroupMemberAdapter.setList(data.member_list)
            // The list is made visible again because an earlier load of a single purchase may have
            // hidden it.
            findViewById<RecyclerView>(R.id.groupData).visibility = View.VISIBLE
        }
    }
}
