/*
 * Runs the viewer side of a live room: the base class plays the pulled stream, and this class adds
 * the room's chat, likes, gifts, follow button, shop and coin balance. bindEvent reads the room
 * from the intent and fetches the message version. Only after that reply does it register for
 * chat-room events and join the room through the server. Incoming ChatRoomMessageEvent batches go
 * through IMData.dispatchMessage into the message list and effects. The user's own actions are
 * built as IMData messages and sent through the shared conversation, with sendDispatchEvent as the
 * callback. room is lateinit and set in bindEvent, so every member that reads it, including the
 * lazy conversation and shopPanel, needs bindEvent to have run first.
 */
package com.selretro.lepai.live

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.recycle.adapter.AnimationType
import android.os.Bundle
import android.util.Log
import android.view.SurfaceView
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
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.RechargeActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.AnchorEntity
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ChatRoomMemberResult
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.bean.ProductDetailsEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.live.base.BasePullLiveActivity
import com.selretro.lepai.live.base.IMData
import com.selretro.lepai.live.im.LiveMessageAdapter
import com.selretro.lepai.live.im.MessageSendPanel
import com.selretro.lepai.live.view.LookMeHeadAdapter
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.live.view.gift.Gift
import com.selretro.lepai.live.view.gift.GiftItemView
import com.selretro.lepai.live.view.gift.GiftLog
import com.selretro.lepai.live.view.gift.ShowGiftPanel
import com.selretro.lepai.live.view.like.HeartHonorLayout
import com.selretro.lepai.live.view.shop.LiveShopPanel
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import java.util.Random

class PullLiveChatActivity : BasePullLiveActivity() {
    /**
     * Follow state of the anchor: 1 means followed, any other value means not followed. getFocused
     * and getUserBeFocused set it, and the follow button's click handler reads it to pick the next
     * request.
     */
    var isFocused = 0
    override fun bindSurfaceView(): SurfaceView {
        return findViewById<SurfaceView>(R.id.mSurfaceView)
    }

    override fun bindWaitView(): View {
        return findViewById<TextView>(R.id.waitView)
    }

    /**
     * Reloads the coin balance on every return to the foreground, for example after coming back
     * from RechargeActivity, so the local figure follows the server again.
     */
    override fun onResume() {
        super.onResume()

        queryMyLiveGold()
    }

    /**
     * Local coin balance. queryMyLiveGold replaces it with the server value,
     * sendDispatchEvent.onGift lowers it after the user's own gift, and the gift click handler
     * compares against it before sending.
     */
    var mLiveGold = 0.0
    /**
     * Created in initData. Every handler that posts to contentView uses it, so messages delivered
     * before initData has run would find it uninitialised.
     */
    lateinit var mLiveMessageAdapter: LiveMessageAdapter
    private lateinit var mLookMeHeadAdapter: LookMeHeadAdapter
    /**
     * Passed as the callback to every sendMsg call in this class, so these handlers react to
     * messages the local user sends. They append to the chat list, play heart and gift effects,
     * cut the balance, or leave the room.
     */
    val sendDispatchEvent = object : IMData.SendDispatchEvent {
        override fun onError(code: String, reason: String?) {
            toast(reason)
        }

        override fun product() {
        }

        override fun onEnterShop(msg: IMData) {
            // Posting to the list runs the adapter change on the UI thread after pending layout.
            // The scroll target is the new last index: with 5 items after the add, it scrolls to
            // position 4.
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        override fun onPlayerJoin(msg: IMData) {
        }

        override fun onFocus(msg: IMData, enable: Boolean) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

        override fun onClosePlay(msg: IMData) {
            // Leaves the JMessage chat room. In the result callback it deletes the local
            // conversation and finishes the activity whatever responseCode comes back.
            ChatRoomManager.leaveChatRoom(room.room_code, object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String) {
                    Log.e("聊天室离开", "responseCode = $responseCode")
                    JMessageClient.deleteChatRoomConversation(room.room_code)
                    finish()
                }
            })
        }

        override fun onGift(gift: Gift) {
            uiHandler.post {
                gifts.add(gift)

                findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
                findViewById<GiftItemView>(R.id.mGiftView).addNum(gift.num)

                // Cuts the balance by the gift's price through Kits.XArith.sub, for example 10.0 −
                // 3.0 = 7.0. Gifts from other viewers, handled in onEventMainThread, do not touch
                // the balance, and the next queryMyLiveGold overwrites this figure.
                mLiveGold = Kits.XArith.sub(mLiveGold, gift.gold)
                findViewById<TextView>(R.id.tvGoldCount).text = mLiveGold.toString()
            }
        }

        override fun onLike(msg: IMData) {
            uiHandler.post {
                findViewById<HeartHonorLayout>(R.id.mHeartLayout).run {
                    // Each colour channel is a random value from 0 to 254, because
                    // Random.nextInt(255) excludes 255.
                    addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)))
                }
                // Counts the hearts shown. Both this callback and the incoming onLike in
                // onEventMainThread raise it.
                zanNumber++
            }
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

        override fun onMsg(msg: IMData) {
            findViewById<RecyclerView>(R.id.contentView).post {

                mLiveMessageAdapter.addData(msg)
                findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }
    }
    var zanNumber = 0
    /**
     * Built on first use, so the panel exists only after the message button is first tapped.
     */
    val mMessageSendPanel: MessageSendPanel by lazy {
        MessageSendPanel(getContext())
    }
    val conversation: Conversation by lazy {
        // Reuses the stored chat-room conversation for room_code, or creates one if none exists.
        // Being lazy, its first access must come after bindEvent has set room.
        JMessageClient.getChatRoomConversation(room.room_code) ?: Conversation.createChatRoomConversation(room.room_code)
    }


    lateinit var room: LiveRoom
    /**
     * Insertion-ordered sets: a gift or user that is equal to one already stored is kept once.
     */
    val gifts = linkedSetOf<Gift>()
    /**
     * Incoming messages and joins add the sender, and leaves remove the sender.
     */
    val users = linkedSetOf<UserInfo>()
    val mRandom = Random()


    /**
     * 购物车
     */
    private val shopPanel: LiveShopPanel by lazy {
        // Configured with the anchor's user_id, or an empty string if that is null. The shop
        // button shows the panel only when user_id is non-empty.
        LiveShopPanel().initConfig(room.user_id ?: "", false)
    }

    /**
     * 礼物面板
     */
    val mGiftPanel = ShowGiftPanel.newInstance()


    /**
     * 对话框
     */
    val mMessageDialog: MessageDialog by lazy {
        MessageDialog(getContext())
    }
    private val mPersonalModel = PersonalModel()

    /**
     * type 1 requests a follow and type 2 an unfollow. On success the button label and isFocused
     * change to match, and any other type value leaves both unchanged. Errors only show a toast.
     */
    fun getUserBeFocused(type: Int) {
        mPersonalModel.getUserBeFocused(room.user_id ?: "", type, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {

                when (type) {
                    1 -> {
                        findViewById<TextView>(R.id.btnFocus).text = "已关注"
                        isFocused = 1
                    }
                    2 -> {
                        findViewById<TextView>(R.id.btnFocus).text = "关注"
                        isFocused = 0
                    }


                }
            }

            override fun onError(message: String) {

                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Reads the anchor's homepage to get is_focused, with null treated as 0. The button's toggle
     * listener is installed only inside onSuccess, so after an error the follow button does
     * nothing when tapped.
     */
    private fun getFocused() {
        mPersonalModel.getMyHomepage(room.user_id ?: "", object : BaseCallback<AnchorEntity> {
            override fun onSuccess(result: AnchorEntity) {
                isFocused = result.data?.is_focused ?: 0
                if (isFocused == 1) {
                    findViewById<TextView>(R.id.btnFocus).text = "已关注"
                } else {
                    findViewById<TextView>(R.id.btnFocus).text = "关注"
                }

                findViewById<TextView>(R.id.btnFocus).setOnClickListener {
                    if (isFocused == 1) {
                        getUserBeFocused(2)
                    } else {
                        getUserBeFocused(1)
                    }

                }

            }

            override fun onError(message: String) {
                toast(message)
            }

        })
    }


    /**
     * Version threshold handed to IMData.dispatchMessage for each incoming message. getMsgVersion
     * copies room.client_version into it after every reply, success or failure.
     */
    private var msgVersion = 0L
    override fun bindEvent() {
        // The starting intent must carry a "room" Parcelable. Assigning a missing extra to the
        // non-null lateinit fails here.
        room = intent.getParcelableExtra("room")
        isLive = intent.getBooleanExtra("isLive", true)

        // Chat-room registration and join wait for this version request to return, so no events
        // are received before the version is known.
        getMsgVersion(true)

        // Removes every backslash from the stream address, for example "a\/b" becomes "a/b".
        // bindPullUrl returns the result.
        url = room.url.replace("\\", "")

        mLookMeHeadAdapter = LookMeHeadAdapter()
        mLookMeHeadAdapter.showItemAnim(AnimationType.TRANSLATE_FROM_RIGHT)
        findViewById<RecyclerView>(R.id.lookMeView).apply {
            adapter = mLookMeHeadAdapter
            // stackFromEnd lines the viewer avatars up from the end of the horizontal list.
            layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false).also {
                it.stackFromEnd = true
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)

                    // A negative left offset the size of dp_10 makes each avatar overlap its
                    // neighbour by that width.
                    outRect.left = -getContext().resources.getDimensionPixelSize(R.dimen.dp_10)
                }
            })
        }

        // Shows 0.0 until queryMyLiveGold replies.
        findViewById<TextView>(R.id.tvGoldCount).text = mLiveGold.toString()
    }

    /**
     * register is true only on the first call from bindEvent, and false when a player-join message
     * asks for a refresh. On success with isSuccess, client_version takes the server value, or 0
     * if the value is null. On any other outcome the old client_version stays. The isDestroyed
     * check stops registration and joining once the activity is gone.
     */
    fun getMsgVersion(register: Boolean) {
        Config.Http.dataApi.getLiveVersion(Config.Http.baseRequest
                .apply { put("room_code", room.room_code) })
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<Long>>() {
                    override fun onSuccess(data: BaseTResult<Long>) {

                        if (data.isSuccess) {
                            room.client_version = data.data ?: 0
                        }
                        msgVersion = room.client_version

                        if (register && !isDestroyed) {
                            JMessageClient.registerEventReceiver(this@PullLiveChatActivity)
                            joinChatRoom()
                        }
                    }

                    override fun onFail(error: NetError) {
                        msgVersion = room.client_version
                        if (register && !isDestroyed) {
                            JMessageClient.registerEventReceiver(this@PullLiveChatActivity)
                            joinChatRoom()
                        }
                    }
                })
    }

    /**
     * Leaves the room and unregisters the event receiver before the base class tears down.
     */
    override fun onDestroy() {
        leaveChatRoom()
        JMessageClient.unRegisterEventReceiver(this)
        super.onDestroy()
    }

    private var url = ""
    override fun initData() {
        super.initData()

        // Uses room_img as the avatar unless it is null or empty. Otherwise it uses user_icon, or
        // an empty string if that is also null.
        ILFactory.getLoader().loadCircle(if (room.room_img.isNullOrEmpty()) room.user_icon ?: "" else room.room_img ?: "", findViewById<ImageView>(R.id.ivImage), Config.headOp)
        // Falls back to Config.SP.chatImName when the room has no title.
        findViewById<TextView>(R.id.tvName).text = room.room_title ?: Config.SP.chatImName
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvRoomId).text = "ID：" + room.room_code

        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
        }

        //发消息
        findViewById<ImageView>(R.id.btnMessage).setOnClickListener {
            mMessageSendPanel.show(object : MessageSendPanel.MessageCallback {
                override fun result(msg: String) {
                    // Only empty input is skipped; text made only of spaces is still sent.
                    if (msg.isNotEmpty()) {
                        IMData.buildMsg(msg).sendMsg(conversation, sendDispatchEvent)
                    }
                }
            })
        }

        mLiveMessageAdapter = LiveMessageAdapter()

        findViewById<RecyclerView>(R.id.contentView).apply {
            val linearLayoutManager = LinearLayoutManager(getContext())
            // stackFromEnd keeps the newest messages at the bottom of the list.
            linearLayoutManager.stackFromEnd = true
            layoutManager = linearLayoutManager
            adapter = mLiveMessageAdapter
            addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                if (bottom < oldBottom) {
                    findViewById<RecyclerView>(R.id.contentView).post {
                        if (mLiveMessageAdapter.itemCount > 0) findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
                    }
                }
            }

        }

        //商品列表
        findViewById<ImageView>(R.id.btnShop).setOnClickListener {
            // The shop opens only when the anchor's id is known. It broadcasts an enter-shop
            // message first and then shows the panel.
            if (!room.user_id.isNullOrEmpty()) {
                IMData.buildEnterShop().sendMsg(conversation, sendDispatchEvent)
                shopPanel.show(supportFragmentManager, "PushSettingPanel")
            }
        }

        //发礼物
        findViewById<ImageView>(R.id.btnGift).setOnClickListener {
            // The listener is set again on the same ShowGiftPanel instance at each tap.
            mGiftPanel.setOnViewClickListener(object : ShowGiftPanel.OnViewClickListener {
                override fun click(gift: Gift) {
                    // A balance that would land at exactly zero is allowed: 5.0 − 5.0 = 0 passes,
                    // while a 6.0 gift on 5.0 opens the buy dialog instead.
                    if (mLiveGold - gift.gold >= 0) {
                        Config.Http.let {
                            it.baseRequest.apply {
                                // Adds the gift log and room code to Config.Http.baseRequest
                                // before the sendGift call.
                                put("gift", GiftLog.build(gift, room))
                                put("room_id", room.room_code)
                            }.let { map ->
                                it.dataApi.sendGift(map)
                                        .compose(bindToLifecycle())
                                        .compose(RxUtils.applySchedulers())
                                        .subscribe(object : XSubscriber<BaseResult>() {
                                            override fun onSuccess(data: BaseResult) {
                                                // The gift chat message is sent only after the
                                                // server accepts the gift. On that echo,
                                                // sendDispatchEvent.onGift cuts the balance. A
                                                // refusal shows the server's msg.
                                                if (data.isSuccess()) {
                                                    IMData.buildGiftMsg(gift).sendMsg(conversation, sendDispatchEvent)
                                                } else {
                                                    toast(data.msg)
                                                }
                                            }
                                        })
                            }
                        }

                    } else {
                        mMessageDialog.setRightBtn("立即购买").showView(object : MessageDialog.DialogEvent {
                            override fun onTrue() {
                                showGoldPanel()
                            }

                            override fun onCancel() {
                            }

                        }, false, "余额不足，是否立即购买")
                    }
                }

                override fun recharge() {
                    showGoldPanel()
                }
            }).show(supportFragmentManager, "giftDialog")
        }

        findViewById<ImageView>(R.id.btnRecharge).setOnClickListener { showGoldPanel() }

        // Sends a like message. The heart for the user's own like is drawn by
        // sendDispatchEvent.onLike.
        findViewById<ImageView>(R.id.btnZan).setOnClickListener {
            IMData.buildZanMsg().sendMsg(conversation, sendDispatchEvent)
        }

        // Both requests run each time initData runs, filling the product card and the follow
        // button.
        queryRecommendGood()
        getFocused()
    }

    /**
     * Also called when an incoming message reports a product change, which refreshes the card. A
     * successful reply shows the card with its image and a tap that opens ProductDetailsActivity.
     * A refused reply or a network failure hides it.
     */
    fun queryRecommendGood() {
        Config.Http.dataApi
                .getRecommendGood(Config.Http.baseRequest.apply {
                    put("roomId", room.room_code)
                })
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : XSubscriber<ProductDetailsEntity>() {
                    override fun onSuccess(data: ProductDetailsEntity) {
                        if (data.isSuccess()) {
                            ILFactory.getLoader().loadNet(findViewById<ImageView>(R.id.ivProduct), "http://media.example/" + (data.data?.good_info?.img
                                    ?: ""), null)
                            findViewById<FrameLayout>(R.id.productView).let {
                                it.setOnClickListener {
                                    startActivity(Intent(getContext(), ProductDetailsActivity::class.java).putExtra("goodId", data.data?.good_info?.id.toString()))
                                }
                                it.visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<FrameLayout>(R.id.productView).visibility = View.GONE
                        }

                    }

                    override fun onFail(error: NetError) {
                        findViewById<FrameLayout>(R.id.productView).visibility = View.GONE
                    }

                })
    }

    /**
     * Opens RechargeActivity, and onResume reloads the balance when the user comes back.
     */
    fun showGoldPanel() {
        startActivity(Intent(getContext(), RechargeActivity::class.java), false)
    }


    override fun contentViewId(): Int {
        return R.layout.pull_live_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
    }


    /**
     * Returns the address that bindEvent cleaned; it stays empty until bindEvent runs.
     */
    override fun bindPullUrl(): String {
        return url
    }

    var isLive = true
    /**
     * When the stream ends in replay mode (isLive false), this asks whether to exit. In live mode,
     * the anchor leaving is handled by the onCancel chat message instead.
     */
    override fun urlFinish() {
        if (!isLive) {
            mMessageDialog.setRightBtn("退出").showView(object : MessageDialog.DialogEvent {
                override fun onTrue() {
                    finish()
                }

                override fun onCancel() {
                }

            }, false, "主播已离开房间,是否退出观看")
        }
    }

    /**
     * 聊天室回调
     */
    fun onEventMainThread(event: ChatRoomMessageEvent) {
        Log.d("tag", "ChatRoomMessageEvent received .")

        // Chat entries from the whole batch are gathered here and added to the list in one step at
        // the end.
        var data = mutableListOf<IMData>()

        event.messages?.forEach {
            // Only custom-content messages are parsed; messages of any other content type are
            // ignored.
            if (it.contentType == ContentType.custom) {
                val content = it.content
                IMData.dispatchMessage(content, object : IMData.DispatchEvent {
                    override fun product() {
                        queryRecommendGood()
                    }

                    override fun onMsg(msg: IMData) {
                        users.add(it.fromUser)
                        data.add(msg)
                    }

                    override fun onJoin(msg: IMData) {
                        users.add(it.fromUser)
                        // Each join and leave reloads the member count and avatars from the
                        // server.
                        getRoomNumber()
                        data.add(msg)
                    }

                    override fun onJoinByPlayer(msg: IMData) {
                        // A player-join message refreshes only the version threshold. Passing
                        // false avoids registering and joining a second time.
                        getMsgVersion(false)
                    }

                    override fun onLeave(msg: IMData) {
                        users.remove(it.fromUser)
                        getRoomNumber()
                        data.add(msg)
                    }

                    override fun onLike(msg: IMData) {
                        uiHandler.post {
                            findViewById<HeartHonorLayout>(R.id.mHeartLayout).run {
                                addHeart(Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255)))
                            }
                            zanNumber++
                        }
                    }

                    override fun onGift(gift: Gift) {
                        uiHandler.post {
                            gifts.add(gift)

                            findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
                            findViewById<GiftItemView>(R.id.mGiftView).addNum(gift.num)
                        }
                    }

                    override fun onCancel(msg: IMData) {
                        // Shows the exit prompt only in live mode, where the anchor has ended the
                        // broadcast.
                        if (isLive) {
                            mMessageDialog.setRightBtn("退出").showView(object : MessageDialog.DialogEvent {
                                override fun onTrue() {
                                    finish()
                                }

                                override fun onCancel() {
                                }

                            }, false, "主播已离开房间,是否退出观看")
                        }
                    }
                }, msgVersion)
            }
        }

        try {
            // Drops entries older than the room's version. With client_version 7, versions 7 and 8
            // are kept and 6 is dropped. If any conversion throws, the catch leaves data
            // unfiltered.
            data = data.filter {
                it.version.toLong() >= room.client_version
            }.toMutableList()
        } catch (ex: Exception) {
        }

        if (data.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.addData(data)
                // A whole batch jumps straight to the end without animation, unlike the smooth
                // scroll used for single messages.
                findViewById<RecyclerView>(R.id.contentView).scrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }
    }


    /**
     * 加入聊天室
     */
    private fun joinChatRoom() {
        // Registers the viewer with the server, passing the stored head image and the room code.
        // Only on success does it broadcast a join message and reload the member count.
        Config.Http.dataApi
                .joinChatRoom(Config.Http.baseRequest
                        .apply {
                            put("userIcon", SPUtils.loadString("headimgurl", ""))
                            put("roomId", room.room_code)
                        })
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        if (data.isSuccess()) {
                            IMData.buildJoinMsg().sendMsg(conversation, sendDispatchEvent)
                            getRoomNumber()
                        }
                    }
                })
    }

    /**
     *  离开聊天室
     */
    private fun leaveChatRoom() {
        // The leave message is sent before the chat room and the server are left.
        IMData.buildLeaveMsg().sendMsg(conversation, sendDispatchEvent)
        // The local conversation is deleted once the leave call answers, whatever the response
        // code.
        ChatRoomManager.leaveChatRoom(room.room_code, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String) {
                JMessageClient.deleteChatRoomConversation(room.room_code)
            }
        })
        // Tells the server the viewer has left, and finishes the activity on success. This runs
        // from onDestroy as well.
        Config.Http.dataApi
                .leaveChatRoom(Config.Http.baseRequest.apply {

                    put("roomId", room.room_code)
                })
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        finish()
                    }
                })
    }

    /**
     * Called after the join and after each incoming join or leave. The shown total is the member
     * list size plus the server's count, so 3 members and a count of 10 show "13人". A total of 0,
     * or a failed request, hides the member bar.
     */
    fun getRoomNumber() {
        Config.Http.dataApi
                .getChatRoomMember(Config.Http.baseRequest.apply {

                    put("roomId", room.room_code)
                })
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : XSubscriber<BaseTResult<ChatRoomMemberResult>>() {
                    override fun onFail(error: NetError) {
                        findViewById<LinearLayout>(R.id.lvMember).visibility = View.GONE
                    }

                    override fun onSuccess(data: BaseTResult<ChatRoomMemberResult>) {

                        // A null member list counts as empty, so only the server's count adds to
                        // the total.
                        var member = data.data?.member ?: arrayListOf()
                        val count = member.size + (data.data?.count ?: 0)

                        if (count == 0) {
                            findViewById<LinearLayout>(R.id.lvMember).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.lvMember).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvCount).text = "$count" + "人"

                            mLookMeHeadAdapter.refresh(member)
                        }
                    }
                })
    }

    /**
     * Replaces the local balance with the server's value, or 0.0 when data is null, and shows it.
     */
    private fun queryMyLiveGold() {
        Config.Http.dataApi
                .queryMyLiveGold(Config.Http.baseRequest)
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<Double>>() {
                    override fun onSuccess(data: BaseTResult<Double>) {
                        mLiveGold = data.data ?: 0.0
                        findViewById<TextView>(R.id.tvGoldCount).text = mLiveGold.toString()
                    }

                })
    }
}
