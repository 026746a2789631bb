/*
 * Drives a live-room management screen. Each time it resumes it reloads the user's room with
 * getMyApplyInfo, keeps the result in room and shows the title, round avatar and optional expiry
 * line. If that load fails or returns no room, a MessageDialog whose buttons both close the screen
 * appears instead. The replay button passes the last loaded room to LiveRePlayManagerActivity, and
 * the room button opens CreateLiveRoomActivity. The live button fetches push info and asks for
 * camera and microphone permissions before opening PushLiveChatActivity.
 */
package com.selretro.lepai.live

import android.Manifest
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.live.view.MessageDialog

import io.reactivex.functions.Consumer

class LiveRoomManagerActivity : CommonActivity() {

    /**
     * Last room loaded by queryRoomInfo. It is null until the first successful response, and the
     * replay button passes it on even while it is still null.
     */
    private var room: LiveRoom? = null

    /**
     * Both handlers call finish, so once a load error shows the dialog, any choice on it leaves
     * this screen.
     */
    private val mDialogEvent = object : MessageDialog.DialogEvent {
        override fun onCancel() {
            finish()
        }

        override fun onTrue() {
            finish()
        }
    }

    override fun contentViewId(): Int {
        return R.layout.live_room_manager
    }

    /**
     * Reloading here rather than in initView means that coming back from a screen started here
     * shows the room's current state.
     */
    override fun onResume() {
        super.onResume()
        queryRoomInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val ivReturn = findViewById<ImageView>(R.id.ivReturn)
        ivReturn.setOnClickListener {
            finish()
        }
        val tvTitle = findViewById<TextView>(R.id.tvTitle);
        tvTitle.text = "直播间管理"

        val btnPlay = findViewById<LinearLayout>(R.id.btnPlay)
        btnPlay.setOnClickListener {
            startActivity(
                Intent(context, LiveRePlayManagerActivity::class.java)
                    .putExtra("room", room)
            )
        }

        val btnRoom = findViewById<LinearLayout>(R.id.btnRoom)
        btnRoom.setOnClickListener {
            startActivity(
                Intent(context, CreateLiveRoomActivity::class.java)
            )
        }

        val btnLive = findViewById<LinearLayout>(R.id.btnLive)
        btnLive.setOnClickListener {
            getLivePush()
        }
    }

    override fun initData() {
    }

    override fun bindEvent() {
    }

    /**
     * This request is separate from room. The PushLiveChatActivity is given the room returned
     * here, not the one shown on screen.
     */
    private fun getLivePush() {
        Config.Http.dataApi.getLivePush(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<LiveRoom>>() {
                override fun onSuccess(data: BaseTResult<LiveRoom>) {
                    if (data.isSuccess) {
                        val url = data.data?.url?.replace("\\", "")
                        // A missing room code becomes 0, which the check below treats the same as
                        // no room.
                        val room_code = data.data?.room_code ?: 0L
                        // Both a non-empty URL and a non-zero code are needed before permissions
                        // are requested. Otherwise a toast is shown.
                        if (!url.isNullOrEmpty() && room_code != 0L) {
                            rxPermissions
                                .request(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO
                                )
                                .subscribe(object : Consumer<Boolean> {
                                    override fun accept(b: Boolean) {
                                        // b is true only when both CAMERA and RECORD_AUDIO are
                                        // granted. If either is denied, the user gets a toast and
                                        // nothing opens.
                                        if (b) {
                                            val intent =
                                                Intent(context, PushLiveChatActivity::class.java)
                                            intent.putExtra("room", data.data)
                                            startActivity(intent, false)
                                        } else {
                                            toast("请允许必要权限后重试")
                                        }
                                    }
                                })
                        } else {
                            toast("未获取到房间信息")
                        }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    toast(error.message)
                }
            })
    }

    private fun queryRoomInfo() {
        Config.Http.dataApi.getMyApplyInfo(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<LiveRoom>>() {
                override fun onSuccess(data: BaseTResult<LiveRoom>) {
                    // The response can arrive after the screen is closing. Returning here avoids
                    // touching its views or opening a dialog on it.
                    if (isFinishing || isDestroyed) return
                    // A successful status with null data is treated as an error and goes to the
                    // dialog branch.
                    if (data.isSuccess && data.data != null) {
                        room = data.data
                        findViewById<TextView>(R.id.tvName).text = room?.room_title ?: ""
                        Glide.with(findViewById<ImageView>(R.id.ivImage))
                            .load(room?.room_img ?: "")
                            .apply(
                                RequestOptions().error(R.drawable.my_head_img)
                                    .centerCrop().dontAnimate().circleCrop()
                            )
                            .into(findViewById<ImageView>(R.id.ivImage))
                        // A null or empty expiration_time hides the label. Any other value, for
                        // example "2030", is shown as "有效期：2030".
                        val expiration_time = room?.expiration_time ?: ""
                        if (expiration_time.isEmpty()) {
                            findViewById<TextView>(R.id.expirationTime).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.expirationTime).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.expirationTime).text =
                                "有效期：$expiration_time"
                        }
                    } else {
                        // The dialog shows the server's msg. Closing it in either way finishes the
                        // screen through mDialogEvent.
                        MessageDialog(context).showView(mDialogEvent, true, data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    if (isFinishing || isDestroyed) return
                    // The error text appears twice, once as a toast and once in the dialog. Only
                    // the dialog falls back to a fixed text when error.message is null.
                    toast(error.message)
                    MessageDialog(context).showView(
                        mDialogEvent,
                        true,
                        error.message ?: "房间出问题了"
                    )
                }
            })
    }
}
