/*
 * Lists a shop's videos in a two-column grid and lets the merchant view, delete or publish them.
 * The shop_id comes from the launching intent and is sent with every load. onResume and
 * pull-to-refresh both call queryData, so coming back from the publish screen or the player
 * reloads the grid. Tapping a tile opens a bottom sheet; the view entry passes a copy of the list
 * to TikTok2Activity, and the delete entry asks for confirmation before calling delMyVideo. Both
 * requests are bound to the activity lifecycle and run through RxUtils.applySchedulers before
 * their callbacks touch views.
 */
package com.selretro.lepai.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.OnItemClickListener
import com.selretro.lepai.R
import com.selretro.lepai.adapter.ShopVideoAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.ShopVideo
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.video.TikTok2Activity
import com.pigrun.send.util.UIUtils

class MerchantVideoManagerActivity: CommonActivity() {
    /**
     * Built in initView and used by bindEvent and queryData; every use goes through ?., so a call
     * made before initView does nothing instead of crashing.
     */
    private var videoAdapter: ShopVideoAdapter? = null
    val actionSheetTools: ActionSheetTools by lazy {
        ActionSheetTools()
    }

    /**
     * onItemResult matches these titles as literal strings, so renaming a label means changing the
     * matching when branch too.
     */
    private val action: MutableList<Label> by lazy {
        mutableListOf(
            Label("查看"),
            Label("删除")
        )
    }

    /**
     * Stays empty when the intent has no "shop_id" extra, and the empty value is still sent with
     * both the load and the publish intent.
     */
    private var shop_id: String = ""

    override fun contentViewId(): Int {
        return R.layout.merchant_video_manager_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        shop_id = intent.getStringExtra("shop_id") ?: ""

        findViewById<TextView>(R.id.tvRight).run {
            text = "发布"
            visibility = View.VISIBLE
            setOnClickListener {
                this@MerchantVideoManagerActivity.startActivity(Intent(context, VideoUpActivity::class.java).apply {
                    putExtra("shop_id", shop_id)
                }, false)
            }
        }

        findViewById<TextView>(R.id.tvTitle).run {
            text = "视频管理"
        }

        findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        // Pull-to-refresh reloads through the same path as onResume; queryData clears the spinner
        // in both of its callbacks.
        findViewById<SwipeRefreshLayout>(R.id.refreshView).setOnRefreshListener { queryData() }
        videoAdapter = ShopVideoAdapter()
        findViewById<RecyclerView>(R.id.dataView).adapter = videoAdapter
        findViewById<RecyclerView>(R.id.dataView).layoutManager = GridLayoutManager(context, 2)
    }

    override fun initData() {

    }

    override fun bindEvent() {
        videoAdapter?.setOnItemClickListener { adapter, _, position ->
            val video = adapter.getItem(position) as ShopVideo
            actionSheetTools.showBottomSelectView(
                context,
                action,
                object : OnItemClickListener<Label> {
                    @SuppressLint("CheckResult")
                    override fun onItemResult(data: Label) {
                        when(data.title) {
                            "查看" -> {
                                // Copies the adapter's current items into a new ArrayList, so
                                // later removals or reloads in this screen do not change the list
                                // the player was given.
                                val list = arrayListOf<ShopVideo>()
                                list.addAll(videoAdapter?.data ?: mutableListOf())
                                TikTok2Activity.start(context, position, list)
                            }

                            "删除" -> {
                                MessageDialog(context)
                                    .setRightBtn("确定")
                                    .showView(object :MessageDialog.DialogEvent{
                                        override fun onTrue() {
                                            // Only the id is sent here; unlike queryData, this
                                            // request does not start from getBaseRequest.
                                            val map = ArrayMap<String, Any>()
                                            map["id"] = video.id
                                            Config.Http.getDataApi().delMyVideo(map)
                                                .compose(this@MerchantVideoManagerActivity.bindToLifecycle())
                                                .compose(RxUtils.applySchedulers())
                                                .subscribe(object : XSubscriber<BaseResult>(){
                                                    override fun onSuccess(data: BaseResult) {
                                                        toast(data.msg)
                                                        // The toast shows the server message either way, but
                                                        // the tile is removed only on success, and no reload
                                                        // happens after a delete.
                                                        if (data.isSuccess()) {
                                                            videoAdapter?.remove(video)
                                                        }
                                                    }
                                                })
                                        }

                                        override fun onCancel() {

                                        }
                                    }, false, "是否确定删除该视频")
                            }
                        }
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()

        findViewById<SwipeRefreshLayout>(R.id.refreshView).run {
            // The spinner is turned on before the request so the first load on entry shows
            // progress without a pull gesture.
            isRefreshing = true
        }

        queryData()
    }

    @SuppressLint("CheckResult")
    private fun queryData() {
        // Starts from the common request map and adds shop_id; the map is built fresh on every
        // call.
        val map = Config.Http.getBaseRequest()
        map["shop_id"] = shop_id
        Config.Http.getDataApi().getMyVideo(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<ShopVideo>>(){
                override fun onSuccess(data: BaseListResult<ShopVideo>) {
                    findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = false
                    if (data.isSuccess()) {
                        videoAdapter?.setList(
                            data.data
                        )

                        // Checks the adapter after setList rather than the response, so the empty
                        // view matches what the grid actually shows.
                        if (videoAdapter?.data.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.empty_view)?.visibility = View.GONE
                        }

                    } else {
                        // A failed result clears any earlier list, so old videos are not left on
                        // screen beside the error toast.
                        videoAdapter?.setList(arrayListOf())
                        findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                        toast(data.msg)
                    }
                }

                // After the base error handling runs, the grid is emptied and the empty view
                // shown, the same state as an unsuccessful response.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = false
                    videoAdapter?.setList(arrayListOf())
                    findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                }
            })
    }
}
