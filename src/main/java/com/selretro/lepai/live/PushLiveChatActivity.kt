/*
 * Runs the broadcaster's screen of a live stream: it pushes camera video through the streaming
 * base class and runs the room's chat, viewer list, gifts, likes and recommended product.
 * bindEvent must run first, because it reads the room from the intent, and the lazy conversation
 * and shop panel both depend on that room. msgVersion() then fetches the message version,
 * registers this activity for chat events and announces the broadcaster. Incoming custom messages
 * go through IMData.dispatchMessage into callbacks that update the shared users, gifts and
 * zanNumber state and the message list. Messages this activity sends come back through
 * sendDispatchEvent, so its own messages show up in the same list.
 */
package com.selretro.lepai.live

import android.graphics.Color
import android.graphics.Rect
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.adapter.AnimationType
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.event.ChatRoomMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ChatRoomMemberResult
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.bean.ProductDetailsEntity
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.live.base.BasePushLiveActivity
import com.selretro.lepai.live.base.IMData
import com.selretro.lepai.live.im.LiveMessageAdapter
import com.selretro.lepai.live.view.BanSpeakPanel
import com.selretro.lepai.live.view.CameraPreviewFrameView
import com.selretro.lepai.live.view.LookMeHeadAdapter
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.live.view.gift.Gift
import com.selretro.lepai.live.view.gift.GiftItemView
import com.selretro.lepai.live.view.like.HeartHonorLayout
import com.selretro.lepai.live.view.shop.LiveShopPanel
import com.selretro.lepai.manager.SPUtils

import java.util.Random

/**
 * Base-class hooks supply the layout, push URL, preview view and music button, and the streaming
 * manager the buttons below control.
 */
class PushLiveChatActivity : BasePushLiveActivity() {

    /**
     * Assigned in showInitView; the chat callbacks use it, so it must exist before any message
     * arrives.
     */
    lateinit var mLiveMessageAdapter: LiveMessageAdapter
    /**
     * Set from the "room" intent extra in bindEvent; the `!!` makes the activity crash if that
     * extra is missing.
     */
    lateinit var room: LiveRoom
    /**
     * Copied from room.client_version once the version request finishes, then passed to every
     * dispatchMessage call.
     */
    private var msgVersion = 0L
    private lateinit var mLookMeHeadAdapter: LookMeHeadAdapter

    /**
     * Created on first use, which comes after msgVersion's request returns or when the first
     * message is sent, so room is already set; it reuses the stored chat-room conversation and
     * creates one only if none exists.
     */
    private val conversation: Conversation by lazy {
        JMessageClient.getChatRoomConversation(room.room_code)
                ?: Conversation.createChatRoomConversation(room.room_code)
    }
    /**
     * Likes counted in this session only, from both sent and received like messages; it starts at
     * 0 and the UI shows it as text.
     */
    var zanNumber = 0
    private val mRandom = Random()
    /**
     * Only ever added to; nothing in this activity reads it back.
     */
    private val gifts = mutableSetOf<Gift>()
    /**
     * Senders of chat and join messages, removed on leave; the ban-speak panel can open only for
     * users found here.
     */
    private val users = mutableSetOf<UserInfo>()
    /**
     * Built once with the room owner id, or "" if there is none, and reused on each tap of the
     * shop button.
     */
    private val shopPanel by lazy {
        LiveShopPanel()
                .initConfig(room.user_id ?: "", true)
    }

    override fun contentViewId(): Int = R.layout.push_live_activity

    override fun initView(savedInstanceState: Bundle?) {

    }


    override fun bindEvent() {
        // Must stay first: msgVersion, showInitView and the lazy members all read room.
        room = intent.getParcelableExtra("room")!!
        msgVersion()
        showInitView()

        mLookMeHeadAdapter = LookMeHeadAdapter().apply {
            showItemAnim(AnimationType.TRANSLATE_FROM_RIGHT)
        }
        findViewById<RecyclerView>(R.id.lookMeView).adapter = mLookMeHeadAdapter

        val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.lookMeView).layoutManager = manager
        // With stackFromEnd on this horizontal list, the avatars are anchored to the end of the
        // row instead of the start.
        manager.stackFromEnd = true

        findViewById<RecyclerView>(R.id.lookMeView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)

                // A negative left inset pulls each avatar one dp_10 over its neighbour, so the
                // heads overlap.
                outRect.left = -context.resources.getDimensionPixelSize(R.dimen.dp_10)
            }
        })

        getRoomNumber()
    }

    /**
     * Refreshes the viewer strip; it runs at start and again on every join or leave message, so
     * each of those makes a new request.
     */
    internal fun getRoomNumber() {
        val dataApi = Config.Http.dataApi
        val baseRequest = Config.Http.baseRequest
        baseRequest.put("roomId", room.room_code)
        dataApi.getChatRoomMember(baseRequest)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle<BaseTResult<ChatRoomMemberResult>>())
                .subscribe(object : XSubscriber<BaseTResult<ChatRoomMemberResult>>() {
                    override fun onSuccess(data: BaseTResult<ChatRoomMemberResult>) {

                        val list = data.data?.member ?: mutableListOf()
                        // The visible list and the server count are added, e.g. 3 avatars with
                        // count 10 shows 13 followed by the unit suffix.
                        val size = list.size + (data.data?.count ?: 0)

                        // No members at all hides the whole strip rather than showing a zero
                        // count.
                        if (size == 0) {
                            findViewById<LinearLayout>(R.id.lvMember).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.lvMember).visibility = View.VISIBLE

                            findViewById<TextView>(R.id.tvCount).text = "${size}人"

                            mLookMeHeadAdapter.refresh(list)
                        }

                    }

                    override fun onFail(error: NetError) {
                        findViewById<LinearLayout>(R.id.lvMember).visibility = View.GONE
                    }
                })
    }

    /**
     * Chat events are not received until this request finishes, because registration happens only
     * inside both callbacks.
     */
    private fun msgVersion() {
        Config.Http.dataApi.updateLiveVersion(Config.Http.baseRequest.apply { put("room_code", room.room_code.toString()) })
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle<BaseTResult<Long>>())
                .subscribe(object : XSubscriber<BaseTResult<Long>>() {
                    override fun onSuccess(data: BaseTResult<Long>) {
                        if (data.isSuccess) {
                            // A successful result with null data sets the version to 0L, so later
                            // messages pass the version filter.
                            room.client_version = data.data ?: 0L
                        }
                        // On success and failure alike, the field takes the room's version,
                        // whether it was updated or is still the one from the intent.
                        msgVersion = room.client_version
                        JMessageClient.registerEventReceiver(this@PushLiveChatActivity)
                        // The join announcement is sent only after registration, so its echo
                        // through sendDispatchEvent reaches an active receiver.
                        IMData.buildPlayerJoinMsg().sendMsg(conversation, sendDispatchEvent)
                    }

                    override fun onFail(error: NetError) {
                        msgVersion = room.client_version
                        JMessageClient.registerEventReceiver(this@PushLiveChatActivity)
                        IMData.buildPlayerJoinMsg().sendMsg(conversation, sendDispatchEvent)
                    }
                })
    }

    /**
     * Removes every backslash, e.g. JSON-escaped "\/" becomes "/".
     */
    override fun bindPushUrl(): String = room.url.replace("\\", "")

    override fun bindPushView(): CameraPreviewFrameView = findViewById(R.id.pushView)

    override fun bindMusicBtn(): View = findViewById<ImageView>(R.id.btnMusic)

    /**
     * Sends the close message and asks the server to shut the room before unregistering from chat
     * events.
     */
    override fun onDestroy() {
        leaveChatRoom()
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()

    }

    /**
     * Unlike the other requests, this one has no bindToLifecycle, so the request is not tied to
     * the activity's lifecycle while it is being destroyed.
     */
    private fun leaveChatRoom() {
        IMData.buildCloseMsg().sendMsg(conversation, sendDispatchEvent)

        Config.Http.dataApi.shutLive(Config.Http.baseRequest.apply {
            put("roomId", room.room_code)
        }).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {

                        // finish() runs only when shutLive succeeds; a failed request takes no
                        // action here.
                        finish()
                    }
                })
    }

    override fun onBackPressed() {
        // Back does not leave at once: confirming the dialog finishes the activity, whose
        // onDestroy then runs leaveChatRoom, and cancelling keeps the stream running.
        MessageDialog(context)
                .setRightBtn("结束")
                .showView(object : MessageDialog.DialogEvent {
                    override fun onTrue() {
                        finish()
                    }

                    override fun onCancel() {
                    }
                }, false, "是否结束本次直播")
    }


    private fun showInitView() {
        // Shows the room image if it has one; otherwise it falls back to the saved "headimgurl"
        // preference, which defaults to "".
        ILFactory.getLoader().loadCircle(room.room_img.let {
            if (it.isNullOrEmpty()) {
                SPUtils.loadString("headimgurl", "")
            } else {
                it
            }
        }, findViewById<ImageView>(R.id.ivImage), Config.headOp)
        // Uses Config.SP.chatImName when the room has no title.
        findViewById<TextView>(R.id.tvName).text = room.room_title ?: Config.SP.chatImName
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvRoomId).text = "ID：${room.room_code}"

        findViewById<ImageView>(R.id.btnShop).setOnClickListener {
            // With no owner id the shop button does nothing, since the panel is built around that
            // id.
            if (!room.user_id.isNullOrEmpty()) {
                shopPanel.setEvent(object : LiveShopPanel.Event {
                    override fun product(product: Product) {
                        val dataApi = Config.Http.dataApi
                        val baseRequest = Config.Http.baseRequest
                        baseRequest.put("roomId", room.room_code)
                        baseRequest.put("good_id", product.id)
                        dataApi.recommendGood(baseRequest)
                                .compose(bindToLifecycle<BaseResult>())
                                .compose(RxUtils.applySchedulers())
                                .subscribe(object : XSubscriber<BaseResult>() {
                                    override fun onSuccess(data: BaseResult) {
                                        if (data.isSuccess) {
                                            // The product message is broadcast only after the
                                            // server accepts the recommendation; its echo calls
                                            // queryRecommendGood, which refreshes the product
                                            // card.
                                            IMData.buildProductMsg().sendMsg(conversation, sendDispatchEvent)
                                        }
                                    }
                                })
                    }

                })
                        .show(supportFragmentManager, "PushSettingPanel")
            }
        }

        findViewById<ImageView>(R.id.btnPlay).setOnClickListener {
            // Play and pause are a pair: exactly one button is visible, and each click swaps them
            // and drives the streaming manager, which does nothing if the manager is null.
            findViewById<ImageView>(R.id.btnPause).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btnPlay).visibility = View.GONE
            mMediaStreamingManager?.resume()
        }
        findViewById<ImageView>(R.id.btnPause).setOnClickListener {
            findViewById<ImageView>(R.id.btnPause).visibility = View.GONE
            findViewById<ImageView>(R.id.btnPlay).visibility = View.VISIBLE
            mMediaStreamingManager?.pause()
        }
        findViewById<ImageView>(R.id.switchCamera).setOnClickListener {
            mMediaStreamingManager?.switchCamera()
        }
        findViewById<ImageView>(R.id.btnMeiYan).setOnClickListener {
            showFacePanel()
        }

        findViewById<ImageView>(R.id.btnSoundOpen).setOnClickListener {
            // Mute works the same way: one of the two sound buttons is visible, and the click
            // swaps them.
            findViewById<ImageView>(R.id.btnSoundOpen).visibility = View.GONE
            findViewById<ImageView>(R.id.btnSoundClose).visibility = View.VISIBLE
            mMediaStreamingManager?.mute(true)
        }
        findViewById<ImageView>(R.id.btnSoundClose).setOnClickListener {
            findViewById<ImageView>(R.id.btnSoundClose).visibility = View.GONE
            findViewById<ImageView>(R.id.btnSoundOpen).visibility = View.VISIBLE
            mMediaStreamingManager?.mute(false)
        }
        findViewById<ImageView>(R.id.btnMusic).setOnClickListener {
            showMusicPanel()
        }

        mLiveMessageAdapter = LiveMessageAdapter()
        val manager = LinearLayoutManager(context)
        // New messages stack from the bottom, like a chat feed.
        manager.stackFromEnd = true
        findViewById<RecyclerView>(R.id.contentView).layoutManager = manager
        findViewById<RecyclerView>(R.id.contentView).adapter = mLiveMessageAdapter

        findViewById<RecyclerView>(R.id.contentView).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (bottom < oldBottom) {// list got shorter: keep the latest message visible
                // Posting delays the scroll until the new layout is done, and the itemCount check
                // avoids scrolling to position -1 on an empty list.
                findViewById<RecyclerView>(R.id.contentView).post {
                    if (mLiveMessageAdapter.itemCount > 0) {
                        findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
                    }
                }
            }
        }

        mLiveMessageAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as IMData
            // Only chat entries can be clicked; the sender's user id is mapped to an IM account
            // name and matched against users collected from received messages.
            if (TextUtils.equals(item.type, "msg")) {
                val imAccount = Config.SP.getImAccount(item.userId)
                val user = users.find {
                    TextUtils.equals(it.userName, imAccount)
                }
                if (user != null) {
                    BanSpeakPanel(context)
                            .show(user, item.nickName, room.room_code)
                }
            }
        }
    }


    /**
     * Receives the echo of messages this activity sends, so the broadcaster's own actions appear
     * locally; the list is updated inside post blocks so it changes on the UI thread.
     */
    private val sendDispatchEvent = object : IMData.SendDispatchEvent {
        override fun product() {
            queryRecommendGood()
        }

        override fun onMsg(msg: IMData) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        override fun onError(code: String, reason: String?) {
            toast(reason)
        }

        // A close message leaves the chat room, deletes its local conversation and then finishes,
        // whatever response code comes back.
        override fun onClosePlay(msg: IMData) {
            ChatRoomManager.leaveChatRoom(room.room_code, object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String) {
                    Log.e("聊天室离开", "responseCode = $responseCode")
                    JMessageClient.deleteChatRoomConversation(room.room_code)

                    finish()
                }
            })

        }

        override fun onEnterShop(msg: IMData) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        override fun onFocus(msg: IMData, focus: Boolean) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        // A player-join echo is only logged and never added to the list.
        override fun onPlayerJoin(msg: IMData) {
            XLog.e(msg.type)
        }

        override fun onJoin(msg: IMData) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        override fun onLeave(msg: IMData) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        override fun onGift(gift: Gift) {
            uiHandler.post {
                gifts.add(gift)
                findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
                findViewById<GiftItemView>(R.id.mGiftView).addNum(gift.num)
            }
        }

        override fun onLike(msg: IMData) {
            uiHandler.post {
                // Each channel is drawn from 0 to 254, so every like gets a random heart color.
                findViewById<HeartHonorLayout>(R.id.mHeartLayout).addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)))

                zanNumber++
                findViewById<TextView>(R.id.tvZanValue).text = zanNumber.toString()
            }
        }

    }

    /**
     * The event name follows the chat library's main-thread receiver convention; messages from one
     * event are collected and then added to the list in one batch.
     */
    fun onEventMainThread(event: ChatRoomMessageEvent) {
        Log.d("tag", "ChatRoomMessageEvent received .")
        var msgList = mutableListOf<IMData>()
        event.messages?.forEach {
            // Only custom-content messages are decoded; all other content types are ignored.
            if (it.contentType == ContentType.custom) {
                IMData.dispatchMessage(
                        it.content,
                        object : IMData.DispatchEvent {
                            override fun product() {
                            queryRecommendGood()
                            }

                            override fun onCancel(msg: IMData) {

                            }

                            override fun onMsg(msg: IMData) {
                                // Only message, join and leave callbacks add to msgList; gifts and
                                // likes update the views directly and never reach the version
                                // filter.
                                users.add(it.fromUser)
                                msgList.add(msg)
                            }

                            override fun onJoin(msg: IMData) {
                                users.add(it.fromUser)
                                msgList.add(msg)
                                getRoomNumber()
                            }

                            override fun onJoinByPlayer(msg: IMData) {
                            }

                            override fun onLeave(msg: IMData) {
                                users.remove(it.fromUser)
                                msgList.add(msg)
                                getRoomNumber()
                            }

                            override fun onGift(gift: Gift) {
                                uiHandler.post {
                                    gifts.add(gift)
                                    findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
                                    findViewById<GiftItemView>(R.id.mGiftView).addNum(gift.num)
                                }
                            }

                            override fun onLike(msg: IMData) {

                                uiHandler.post {
                                    findViewById<HeartHonorLayout>(R.id.mHeartLayout).addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)))

                                    zanNumber++
                                    findViewById<TextView>(R.id.tvZanValue).text = zanNumber.toString()
                                }
                            }
                        }, msgVersion
                )
            }
        }

        try {
            // Keeps messages whose version is at least the room's version, e.g. with version 5,
            // messages 4, 5 and 6 keep only 5 and 6.
            msgList = msgList.filter {
                it.version.toLong() >= room.client_version
            }.toMutableList()
        }catch (e:Exception){

        }
        if (msgList.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msgList)
                // A batch jumps straight to the end instead of smooth-scrolling, unlike the
                // one-at-a-time callbacks.
                findViewById<RecyclerView>(R.id.contentView).scrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }
    }

    override fun initData() {
        super.initData()
        // Needs room already set, because queryRecommendGood reads room.room_code.
        queryRecommendGood()
    }

    /**
     * Shows or hides the product card; it runs at start and again whenever a product message is
     * sent or received.
     */
    internal fun queryRecommendGood() {
        val dataApi = Config.Http.dataApi
        val baseRequest = Config.Http.baseRequest
        baseRequest.put("roomId", room.room_code)
        dataApi.getRecommendGood(baseRequest)
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : XSubscriber<ProductDetailsEntity>() {
                    override fun onSuccess(data: ProductDetailsEntity) {
                        if (data.isSuccess) {
                            // A missing image path becomes "", so the loader gets just the base
                            // address.
                            val url = "http://images.example/" + (data.data?.good_info?.img ?: "")
                            ILFactory.getLoader().loadNet(findViewById<ImageView>(R.id.ivProduct), url, null)
                            findViewById<FrameLayout>(R.id.productView).visibility = View.VISIBLE
                        } else {
                            // Any unsuccessful result hides the card, including when no product is
                            // recommended.
                            findViewById<FrameLayout>(R.id.productView).visibility = View.GONE
                        }
                    }

                    override fun onFail(error: NetError) {
                        findViewById<FrameLayout>(R.id.productView).visibility = View.GONE
                    }
                })
    }
}
