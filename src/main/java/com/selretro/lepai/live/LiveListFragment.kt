/*
 * Shows the live rooms of one category in a pull-to-refresh list and opens a room when a row is
 * tapped. newInstance puts the category in the arguments, and bindEvent reads it. queryData sends
 * it to the live-list endpoint, replaces the adapter data and shows or hides the empty view. A tap
 * first asks the play endpoint for a stream URL and stores it on the room; only then does it join
 * the chat room, and on an accepted code it starts PullLiveChatActivity with the room. Both
 * network requests are bound to the fragment lifecycle.
 */
package com.selretro.lepai.live

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.callback.RequestCallback
import cn.jpush.im.android.api.model.Conversation

import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LiveRoom
import com.pigrun.send.util.UIUtils

class LiveListFragment : BaseAppFragment() {

    var adapter: LiveAdapter? = null
    /**
     * This is the category sent as the "type" request field. It stays empty until bindEvent reads
     * it from the arguments.
     */
    private var type = ""

    override fun initView() = R.layout.live_list_fragment

    override fun initData() {
        // Shows the spinner before the first load. Both the success and the failure callback in
        // queryData turn it off again.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
        queryData()
    }

    override fun bindEvent() {
        type = arguments?.getString("type") ?: ""
        adapter = LiveAdapter(mContext!!)
        adapter?.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                adapter?.getItem(position)?.let { data ->
                    val baseRequest = Config.Http.baseRequest
                    // Puts the tapped room's code into the request map before the play endpoint is
                    // called.
                    baseRequest["room_code"] = data.room_code
                    Config.Http.getDataApi().getLivePlay(baseRequest)
                        .compose(RxUtils.applySchedulers())
                        .compose(bindToLifecycle())
                        .subscribe(object : XSubscriber<BaseListResult<String>>() {
                            override fun onSuccess(resp: BaseListResult<String>) {
                                if (resp.isSuccess()) {
                                    // A successful response with no URLs only shows a toast, and
                                    // the chat room is not joined.
                                    if (resp.data.isEmpty()) {
                                        toast("直播未开始")
                                    } else {
                                        val temp = resp.data[0]
                                        data.url = temp.replace("\\", "")
                                        // In this branch isSuccess() is already true, so isLive is
                                        // always passed as true.
                                        enterRoom(data, resp.isSuccess())
                                    }
                                } else {
                                    toast(resp.msg)
                                }
                            }

                            override fun onFail(error: NetError) {
                                toast(error.message)
                            }
                        })
                }
            }
        })
        view!!.findViewById<RecyclerView>(R.id.dataView).adapter = adapter
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshView)
            .setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        // Pull-to-refresh runs the same query again with the current type.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            queryData()
        }
    }

    private fun queryData() {
        val baseRequest = Config.Http.baseRequest
        baseRequest["type"] = type
        Config.Http.getDataApi().getLiveList(baseRequest).compose(RxUtils.applySchedulers())
            .compose(bindToLifecycle())
            .subscribe(object : XSubscriber<BaseTResult<List<LiveRoom>>>() {
                override fun onSuccess(resp: BaseTResult<List<LiveRoom>>) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = false
                    // A null data list becomes an empty list, so the adapter is cleared instead of
                    // keeping its old rows.
                    adapter?.updateData(resp.data?.toMutableList() ?: arrayListOf())
                    // The check reads the adapter's resource after the update, so the empty view
                    // shows only when the new list is null or empty.
                    if (adapter?.resource.isNullOrEmpty()) {
                        view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.GONE
                    }
                }

                override fun onFail(error: NetError) {
                    toast(error.message)
                    view?.findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = false
                    // On failure the adapter keeps its old rows, so the empty view shows only if
                    // nothing was loaded before.
                    if (adapter?.resource.isNullOrEmpty()) {
                        view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.VISIBLE
                    } else {
                        view?.findViewById<TextView>(R.id.empty_view)?.visibility = View.GONE
                    }
                }
            })
    }

    fun enterRoom(data: LiveRoom, isLive: Boolean) {
        showLoadingProgress("")
        val roomCode = data.room_code
        ChatRoomManager.enterChatRoom(roomCode, object : RequestCallback<Conversation>() {
            override fun gotResult(
                responseCode: Int,
                responseMessage: String,
                conversation: Conversation?
            ) {
                // The loading dialog is closed first, for every response code, before the isAdded
                // check can return.
                cancelLoadingProgress()
                // The callback can arrive after the fragment is detached. In that case neither the
                // activity start nor the toasts run.
                if (!isAdded) return
                // 851003 is treated like success and still opens the room
                if (responseCode == 0 || responseCode == 851003) {
                    startActivity(
                        Intent(mContext, PullLiveChatActivity::class.java)
                            .putExtra("room", data).putExtra("isLive", isLive)
                    )
                } else if (responseCode == 851004 || responseCode == 847003 || responseCode == 852002) {
                    toast("房间丢失")
                } else {
                    toast("房间进入失败：$responseMessage")
                }
            }
        })
    }

    companion object {
        /**
         * Stores the category under the "type" key, which bindEvent reads into type.
         */
        fun newInstance(type: String): LiveListFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            return LiveListFragment().apply {
                arguments = bundle
            }
        }
    }
}
