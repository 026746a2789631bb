/*
 * Shows one group-buy order, fetched by the "id" intent extra, and reloads it when a matching bus
 * event arrives. initData reads the id and calls queryData. queryData sends the id to
 * getGroupOrderDetail through a lifecycle-bound stream with schedulers applied. A successful,
 * non-null payload goes to showProduct, while an unsuccessful result, an empty payload or a
 * network error closes the screen. showProduct fills the text views, the image grid and the
 * details list, then shows either the member list or a single-purchase label, feeding the adapters
 * attached in initView.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.isNull
import com.jaeger.ninegridimageview.NineGridImageView

/**
 *    desc   :拼團訂單詳情
 */
class GroupOrderDetailActivity :CommonActivity(){

    private lateinit var mGroupBuyDetailsAdapter: GroupBuyDetailsAdapter
    private lateinit var mGroupMemberAdapter: GroupOrderMemberAdapter
    /**
     * Nullable because it is only looked up in initView, so later uses go through safe calls.
     */
    private var nineGridImageView: NineGridImageView<String>?=null
    /**
     * Empty until initData reads the intent extra; bindEvent also compares incoming bus payloads
     * against it.
     */
    var orderId = ""

    override fun contentViewId(): Int {
        return R.layout.group_order_detail_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text="拼团详情"
        nineGridImageView=findViewById(R.id.nineGridView)
        // nineImageAdapter is lazy, so this first access creates it.
        nineGridImageView?.setAdapter(nineImageAdapter)
        mGroupBuyDetailsAdapter= GroupBuyDetailsAdapter()
        findViewById<RecyclerView>(R.id.detailsView).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.detailsView).adapter = mGroupBuyDetailsAdapter
        // With nested scrolling off, an enclosing scrolling parent handles scrolling for this
        // list.
        findViewById<RecyclerView>(R.id.detailsView).isNestedScrollingEnabled=false


        mGroupMemberAdapter= GroupOrderMemberAdapter()
        findViewById<RecyclerView>(R.id.groupData).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.groupData).adapter = mGroupMemberAdapter
        findViewById<RecyclerView>(R.id.groupData).isNestedScrollingEnabled=false
        // Member rows are separated with the line_1_1 drawable.
        findViewById<RecyclerView>(R.id.groupData).addItemDecoration(
            XDividerItemDecoration(
                context,
                RecyclerView.VERTICAL,
                R.drawable.line_1_1,
                true
            )
        )

    }

    override fun bindEvent() {
        BusProvider.getBus().subscribe(this, object : RxBus.Callback<RefreshBus>() {
            override fun onEvent(refreshBus: RefreshBus) {
                // A null payload becomes an empty string so it can still be compared with orderId.
                val s = refreshBus.any?.toString() ?: ""
                XLog.e(localClassName, "收到透传，$s")

                // Only an event whose payload string equals this order's id reloads the detail.
                // Other events are ignored and do not reach the dialog below.
                if (!TextUtils.equals(s, orderId)) return
                queryData()
                // Both dialog buttons close the screen, so the reload started above is visible
                // only while the dialog is open.
                MessageDialog(context).showView(object : MessageDialog.DialogEvent{
                    override fun onTrue() {
                        finish()
                    }

                    override fun onCancel() {
                        finish()
                    }
                }, true,"使用成功"
                )
            }
        })
    }

    override fun initData() {
        // A missing extra becomes an empty string before the isNull check, which closes the screen
        // when it returns true.
        orderId = intent.getStringExtra("id") ?: ""
        if (isNull(orderId, "id is empty")) {
            finish()
            return
        }
        queryData()
    }

    fun queryData() {
        // The loading view is hidden in onSuccess before the result is checked, and again in
        // onFail for every failure path.
        showLoading("")
        // The id is added to the map returned by baseRequest before the request is sent.
        Config.Http.getDataApi().getGroupOrderDetail(Config.Http.baseRequest.also {
            it["id"] = orderId
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<GroupOrder>>() {
                override fun onSuccess(data: BaseTResult<GroupOrder>) {
                    hideLoading()
                    // An unsuccessful result and a missing payload are both routed to onFail, so
                    // every unusable response ends in finish().
                    if (data.isSuccess) {
                        if (data.data != null) {
                            showProduct(data.data!!)
                        } else {
                            onFail(NetError("data is empty"))
                        }
                    } else {
                        onFail(NetError(data.msg))
                    }
                }

                override fun onFail(error: NetError) {
                    // The base handling runs first, then the screen closes; this also happens when
                    // a bus-triggered reload fails.
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })
    }

    private fun showProduct(data: GroupOrder) {
        // Null fields here and below are shown as empty strings, not "null".
        findViewById<TextView>(R.id.tvOrderId).text = "编号：" + (data.order_sn ?: "")
        findViewById<TextView>(R.id.orderStatus).text = data.statusName
        findViewById<TextView>(R.id.tvName).text = data.packge_name ?: ""
        findViewById<TextView>(R.id.tvSubTitle).text = data.packge_subhead ?: ""
        findViewById<TextView>(R.id.tvAddress).text = data.address ?: ""
        findViewById<ImageView>(R.id.btnCall).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // TextUtils.isEmpty is true for both null and "", so only a non-empty number
                // reaches the dial intent.
                if (TextUtils.isEmpty(data.tel)) {
                    EasyToast.DEFAULT.show("商家未留下联系方式")
                } else {
                    try {
                        val tel = data.tel
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call, e.g. "12345" becomes the URI "tel:12345".
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (tel ?: "")))
                        startActivity(intent)
                    } catch (e: Exception) {
                        EasyToast.DEFAULT.show("拨号功能：" + e.message)
                    }
                }
            }
        })
        nineGridImageView?.setImagesData(data.packge_imgs)
        mGroupBuyDetailsAdapter.setList(data.package_content)
        // A missing end time leaves just the start followed by " - ".
        findViewById<TextView>(R.id.timeView).text =
            "${data.service_start_time ?: ""} - ${data.service_end_time ?: ""}"


        // Only type "2" counts as a single purchase; any other value, null included, shows the
        // group count, e.g. the_num 2 and reach_num 5 give "拼团人数【2/5】".
        if(TextUtils.equals("2",data.type)){
            //单购
            findViewById<TextView>(R.id.groupCount).text ="单独购买"
            findViewById<RecyclerView>(R.id.groupData).visibility =View.GONE
        }else{
            findViewById<TextView>(R.id.groupCount).text ="拼团人数【${data.the_num}/${data.reach_num}】"
            mGroupMemberAdapter.setList(data.member_list)
            findViewById<RecyclerView>(R.id.groupData).visibility =View.VISIBLE
        }

    }

    /**
     * Created on first use in initView and reused for the activity's lifetime.
     */
    private val nineImageAdapter: NineImageAdapter by lazy {
        NineImageAdapter()
    }
}
