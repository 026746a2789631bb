/*
 * Plays back a recorded live room whose data arrives as a "room" intent extra, shows the room's
 * image, title and code, and lets the viewer delete the replay or leave when playback ends.
 * bindEvent must run before initData or del, because both read the lateinit room; url stays empty
 * until bindEvent fills it. One lazily built MessageDialog serves both the delete and the exit
 * prompts.
 */
package com.selretro.lepai.live

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.live.base.BasePullLiveActivity
import com.selretro.lepai.live.view.MessageDialog

class PullReplayActivity : BasePullLiveActivity() {
    override fun bindSurfaceView(): SurfaceView = findViewById(R.id.mSurfaceView)
    override fun bindWaitView(): View = findViewById<TextView>(R.id.waitView)
    override fun bindPullUrl(): String = url
    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * Shared by the delete and exit prompts; each caller sets its own right-button label before
     * showing it.
     */
    private val mMessageDialog by lazy {
        MessageDialog(getContext())
    }

    private lateinit  var  room: LiveRoom

    private var url: String = ""

    override fun bindEvent() {
        room = intent.getParcelableExtra("room") as LiveRoom
        url = room.url.replace("\\", "")
    }

    override fun initData() {
        super.initData()

        // Prefers the room image and falls back to the user icon; if both are null the loader gets
        // an empty string.
        val imageUrl = if (room.room_img.isNullOrEmpty()) {
            room.user_icon ?: ""
        } else {
            room.room_img ?: ""
        }
        ILFactory.getLoader().loadCircle(imageUrl, findViewById(R.id.ivImage), Config.headOp)
        // A null title shows the stored chat name instead.
        findViewById<TextView>(R.id.tvName).text = room.room_title ?: Config.SP.chatImName
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvRoomId).text = "ID：${room.room_code}"

        // Opens a delete confirmation; only confirming sends the request through del, and
        // cancelling does nothing.
        findViewById<ImageView>(R.id.btnZan).setOnClickListener {
            mMessageDialog.setRightBtn("删除").showView(object : MessageDialog.DialogEvent {
                override fun onTrue() {
                    del()
                }

                override fun onCancel() {
                }
            }, false, "是否删除本场回放")
        }
    }

    /**
     * Sends a one-element "ids" list with this room's id; bindToLifecycle ties the request to this
     * screen's lifecycle. Success closes the screen, and a refused request shows the server's
     * message.
     */
    internal fun del () {
        Config.Http.dataApi
            .delMyBack(Config.Http.baseRequest.apply {
                put("ids", mutableListOf(room.id))
            })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseResult>() {
                override fun onSuccess(data: BaseResult) {
                    if (data.isSuccess) {
                        finish()
                    } else {
                        toast(data.msg)
                    }
                }
            })
    }

    override fun contentViewId(): Int {
        return R.layout.pull_live_replay_activity
    }

    /**
     * Asks whether to exit once playback ends; confirming closes the screen, and cancelling leaves
     * it open.
     */
    override fun urlFinish() {
        mMessageDialog.setRightBtn("退出").showView(object : MessageDialog.DialogEvent {
            override fun onTrue() {
                finish()
            }

            override fun onCancel() {
            }
        }, false, "播放结束，是否退出观看")
    }

}
