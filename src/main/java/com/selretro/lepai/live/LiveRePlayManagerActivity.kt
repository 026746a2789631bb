/*
 * Lists the replays of one live room and lets the user open or delete them. The room arrives as
 * the "room" Parcelable extra; query sends its room_code with getLiveReplay, and the results
 * replace the LiveReplayAdapter contents. A tap opens PullReplayActivity for the chosen replay,
 * and a long press confirms through a shared MessageDialog before calling delMyBack and removing
 * the row locally. The list loads in initData and reloads on every later onResume.
 */
package com.selretro.lepai.live

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.live.view.MessageDialog

class LiveRePlayManagerActivity : CommonActivity() {

    /**
     * Null when the extra is absent; in that case room_code is sent as null and taps pass the list
     * item itself.
     */
    private var roomData: LiveRoom? = null
    /**
     * Set only after initData's first query, so onResume reloads the list only once that first
     * load has been issued.
     */
    private var init = false
    private lateinit var liveReplayAdapter: LiveReplayAdapter
    override fun contentViewId(): Int {
        return R.layout.live_replay_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).apply {
            text = "回放管理"
        }
        roomData = intent.getParcelableExtra<LiveRoom>("room")
        liveReplayAdapter = LiveReplayAdapter()
        findViewById<RecyclerView>(R.id.dataView).apply {
            adapter = liveReplayAdapter

        }
        liveReplayAdapter.setOnItemClickListener { adapter, view, position ->
            val room = adapter.getItem(position) as LiveRoom
            val intent = Intent(context, PullReplayActivity::class.java)
            // Reuse the room passed in, pointing it at the selected replay
            if (roomData != null) {
                // This changes roomData itself, so each later tap overwrites url and id again,
                // while the other fields of the passed room, such as room_code, travel along to
                // PullReplayActivity.
                roomData?.url = room.url
                roomData?.id = room.id
                intent.putExtra("room", roomData)
            } else {
                intent.putExtra("room", room)
            }
            startActivity(intent)
        }
        liveReplayAdapter.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ): Boolean {
                mMessageDialog.setRightBtn("删除").showView(object : MessageDialog.DialogEvent {
                    override fun onTrue() {
                        // The item is read when the user confirms, using the position captured at
                        // the long press.
                        val room = adapter.getItem(position) as LiveRoom

                        Config.Http.dataApi.delMyBack(Config.Http.baseRequest.apply {
                            // ids is sent as a one-element list holding this replay's id.
                            put("ids", mutableListOf(room.id))
                        }).compose(bindToLifecycle())
                            .compose(RxUtils.applySchedulers())
                            .subscribe(object :
                                XSubscriber<BaseResult>() {
                                override fun onSuccess(data: BaseResult) {

                                    if (data.isSuccess) {
                                        // On success the row is removed from the adapter by
                                        // object, with no new query.
                                        adapter.remove(room)


                                    } else {
                                        this@LiveRePlayManagerActivity.toast(data.msg)

                                    }

                                }
                            })
                    }

                    override fun onCancel() {

                    }
                }, false, "是否删除本场回放")

                // Returning true marks the long press as handled.
                return true
            }
        })
    }

    override fun bindEvent() {

    }

    override fun initData() {
        query()
        init = true


    }

    override fun onResume() {
        super.onResume()
        if (init) {
            query()


        }
    }

    /**
     * Created on the first long press and reused for every later delete prompt.
     */
    val mMessageDialog: MessageDialog by lazy { MessageDialog(context) }

    private fun query() {

        Config.Http.dataApi.getLiveReplay(
            Config.Http.baseRequest.apply {
                put("room_code", roomData?.room_code)
            }
        ).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<LiveRoom>>() {
                override fun onSuccess(data: BaseListResult<LiveRoom>) {
                    if (data.isSuccess()) {

                        // An empty result still goes to setList, so rows left from an earlier load
                        // are cleared as well as the toast being shown.
                        if (data.data.isEmpty()) {
                            this@LiveRePlayManagerActivity.toast("暂无回放")
                        }
                        liveReplayAdapter.setList(data.data)
                    } else {
                        this@LiveRePlayManagerActivity.toast(data.msg)

                    }

                }


            })


    }
}
