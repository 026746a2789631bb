/*
 * Drives the live-streaming area end to end. The tests browse and watch rooms, chat, like, send
 * gifts, follow and order a live good, and also go live as an anchor, mute a viewer, create, edit
 * and pay for a room and manage replays. Each screen is built from the intent the app started
 * (next) and added to screens, so endScreens tears it down after the test. A test that ends a
 * screen itself removes it from screens first. Chat-room traffic from other users is injected with
 * postFromViewer as JMessageClient events. What each user's app sent is read back through
 * sent(path), keyed by that user's token.
 */
package com.selretro.lepai.live

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Address
import backend.Call
import backend.User
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.ChatRoomMessageEvent
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import com.google.gson.Gson
import com.selretro.lepai.R
import com.selretro.lepai.activity.ConfirmOrderActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.RechargeActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.idleUntil
import com.selretro.lepai.live.base.IMData
import com.selretro.lepai.live.base.LiveCache
import com.selretro.lepai.live.view.shop.LiveShopPanel
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.signedIn
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    private val backend = appWithBackend()
    /** Screens with chat-room receivers, ended after each test so no later event reaches them. */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun endScreens() = screens.forEach { it.pause().stop().destroy() }

    /** Runs the main looper, moving its clock on a little so views are laid out, until the condition holds. */
    private fun until(condition: () -> Boolean) = idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    /** The next started intent the filter takes; others (e.g. the main screen's permission request) are passed by. */
    private fun nextIntent(filter: (Intent) -> Boolean): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        // Drains the started intents in order and stops at the first one the filter accepts.
        // Intents passed by are consumed, so a later call cannot find them. When the queue runs
        // empty without a match, the check is repeated after more looper time.
        until { generateSequence { app.nextStartedActivity }.firstOrNull(filter)?.also { found = it } != null }
        return found!!
    }

    /**
     * Matches on the component's class name, so an intent with no component never matches.
     */
    private fun nextScreen(screen: Class<*>) = nextIntent { it.component?.className == screen.name }

    /** The screen the last tap started, built from the intent the app sent. */
    private inline fun <reified T : Activity> next(): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, nextScreen(T::class.java)).setup().also { screens.add(it) }

    /** The live area, opened from the personal tab. */
    private fun liveArea(): LiveMainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The live area is entered through btnShare on the main screen.
        main.findViewById<View>(R.id.btnShare).performClick()
        return next<LiveMainActivity>().get()
    }

    /** The viewer of the first listed room (小林's, code 10001). */
    private fun watchFirstRoom(): ActivityController<PullLiveChatActivity> {
        val rooms = liveArea().findViewById<RecyclerView>(R.id.dataView)
        // Waits until at least two rooms are laid out, then taps the first child, the room with
        // code 10001.
        until { rooms.childCount >= 2 }
        rooms.getChildAt(0).performClick()
        return next()
    }

    /** The anchor's screen for the user's paid room, reached through 我的直播间 and the room manager. */
    private fun goLive(user: User): ActivityController<PushLiveChatActivity> {
        // The user's room is opened on the backend before the manager loads, so the manager finds
        // a room to go live from.
        backend.live.openRoom(user, "小王的店")
        val manager = manageMyRoom().get()
        // Camera and microphone permissions are granted just before btnLive is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        manager.findViewById<View>(R.id.btnLive).performClick()
        return next()
    }

    private fun manageMyRoom(): ActivityController<LiveRoomManagerActivity> {
        liveArea().findViewById<View>(R.id.tvRight).performClick()
        // The manager is returned only once its room name is filled in, which shows that its data
        // has loaded.
        return next<LiveRoomManagerActivity>().also { manager ->
            until { manager.get().findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        }
    }

    /** Another viewer's chat-room message reaching this device, stamped at the given time. */
    private fun postFromViewer(text: String, version: Long = System.currentTimeMillis(), from: Int = 501) {
        // The message is an IMData of type MSG. version holds the send time in milliseconds, so a
        // past time marks a message as older than the show.
        val msg = IMData().also { it.type = IMData.MSG; it.userId = "$from"; it.nickName = "小林"; it.msg = text; it.version = "$version" }
        // The IMData goes out as JSON under the data key of a custom message.
        val content = CustomContent(mapOf("data" to Gson().toJson(msg)))
        // The sender's IM user name is the id padded to nine digits, so 501 becomes 000000501.
        JMessageClient.postEvent(ChatRoomMessageEvent(listOf(Message(content, UserInfo("%09d".format(from)), MessageDirect.receive))))
    }

    /** The user signs in on this device, as the login screen leaves it. */
    private fun signIn(user: User) {
        // Writes the token and id under TOKEN and userId, replacing whoever was signed in on the
        // device.
        SPUtils.putString("TOKEN", user.token!!)
        SPUtils.putString("userId", user.id.toString())
    }

    /**
     * Goes through the view holder, so the position must already be laid out; the !! fails
     * otherwise.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView
    /** The listed room of this user, if the list shows it. */
    private fun RecyclerView.roomOf(user: User): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.tvAuthor).text == "主播【${user.tel}】" }
    /**
     * Each chat row is cast to TextView, so the cast fails on a row of any other kind.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * if none matches.
     */
    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }
    /**
     * Searches from the window's decor view, so the whole dialog window is covered, not only its
     * content frame.
     */
    private fun Dialog.tap(text: String) = window!!.decorView.find(text)!!.performClick()
    private fun Dialog.message() = findViewById<TextView>(R.id.tvContent).text.toString()
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * The gift parameter is a nested object, read back as a map of its fields.
     */
    private fun Call.gift() = params["gift"] as Map<*, *>
    /** What this user's app sent to a path (the backend stand-in serves every test). */
    private fun User.sent(path: String) = backend.calls(path).filter { it.str("user_token") == token }

    @Test
    fun browsesTheRoomsAndEntersOneThroughItsChatRoom() {
        signedIn()
        JMessageClient.deleteChatRoomConversation(10001) // as a fresh IM service has it

        val area = liveArea()
        val rooms = area.findViewById<RecyclerView>(R.id.dataView)
        until { rooms.childCount >= 2 }
        // At least two rooms must load. The second row belongs to a different anchor than the room
        // opened below.
        assertEquals("主播【阿强】", rooms.row(1).findViewById<TextView>(R.id.tvAuthor).text)

        rooms.row(0).performClick()
        val viewer = next<PullLiveChatActivity>().get()

        // Entering the room must recreate the chat-room conversation deleted above. The viewer
        // receives the room in its extra, with the pull URL for code 10001.
        assertNotNull(JMessageClient.getChatRoomConversation(10001))
        assertEquals("http://pull.example/live/10001.m3u8", viewer.intent.getParcelableExtra<LiveRoom>("room")!!.url)
        assertEquals("春季新款服饰", viewer.findViewById<TextView>(R.id.tvName).text)
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.waitView).visibility)
    }

    @Test
    fun watchesChatsLikesGivesAGiftFollowsAndLeavesTheChatRoom() {
        val user = signedIn()
        val controller = watchFirstRoom()
        val viewer = controller.get()
        val chat = viewer.findViewById<RecyclerView>(R.id.contentView)
        val gold = viewer.findViewById<TextView>(R.id.tvGoldCount)
        // The balance of 100.0 and the visible member list show that the room data has loaded
        // before any action.
        until { gold.text == "100.0" && viewer.findViewById<View>(R.id.lvMember).visibility == View.VISIBLE }

        // A sent chat text appears as a row ending in a full-width colon followed by the text.
        viewer.findViewById<View>(R.id.btnMessage).performClick()
        dialog().findViewById<EditText>(R.id.etMessage).setText("有大码吗")
        dialog().findViewById<View>(R.id.btnSend).performClick()
        until { chat.texts().any { it.endsWith("：有大码吗") } }

        val hearts = mutableListOf<View>()
        // The listener records every view added to the heart layout, and exactly one heart must
        // appear for one like.
        viewer.findViewById<ViewGroup>(R.id.mHeartLayout).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { hearts.add(child) }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        viewer.findViewById<View>(R.id.btnZan).performClick()
        until { hearts.size == 1 }

        viewer.findViewById<View>(R.id.btnGift).performClick()
        // The gift panel must list three gifts. Gift 1 costs 30, taking the balance from 100.0 to
        // 70.0, and its request must carry giftId 2.
        until { viewer.mGiftPanel.dialog?.findViewById<RecyclerView>(R.id.viewPager)?.childCount == 3 }
        viewer.mGiftPanel.dialog!!.findViewById<RecyclerView>(R.id.viewPager).row(1).performClick()
        until { gold.text == "70.0" }
        // The gift display must show the count x1.
        assertNotNull(viewer.findViewById<View>(R.id.mGiftView).find("x1"))
        assertEquals("2", user.sent("/api/live/sendGift").single().gift()["giftId"])

        val follow = viewer.findViewById<TextView>(R.id.btnFocus)
        // The follow button receives its listener only after the anchor data arrives, so the test
        // waits for it before tapping.
        until { follow.hasOnClickListeners() }
        follow.performClick()
        until { follow.text == "已关注" }
        assertEquals("501", user.sent("/api/user/userBeFocused").single().str("be_focused_id"))

        // Removed from screens before being destroyed here, so endScreens does not destroy it
        // again. Leaving must drop the chat-room conversation and send quitChat.
        screens.remove(controller)
        controller.pause().stop().destroy()
        until { JMessageClient.getChatRoomConversation(10001) == null && user.sent("/api/live/quitChat").isNotEmpty() }
    }

    @Test
    fun aViewerOpensALiveGoodAndOrdersItUpToTheUnpaidPayment() {
        val user = signedIn()
        // A default address for the buyer, which the order screen must show by name.
        backend.shop.buyer(user).addresses.add(Address(1, user.id).apply { name = "张三"; phone = "13800000000"; sca_name = "山东省"; address = "经十路9号"; is_default = 1 })
        val viewer = watchFirstRoom().get()
        viewer.findViewById<View>(R.id.btnShop).performClick()
        // The goods panel is looked up by its fragment tag on every call, because its dialog
        // exists only once the panel is shown.
        val goods = { (viewer.supportFragmentManager.findFragmentByTag("PushSettingPanel") as LiveShopPanel).dialog!!.findViewById<RecyclerView>(R.id.data_view) }
        until { goods().childCount == 2 }
        // The row's image opens the product details. tv_send_msg on the same row leads through a
        // dialog's btnPay to order confirmation.
        goods().row(0).findViewById<View>(R.id.iv_pro_header).performClick()
        val details = next<ProductDetailsActivity>().get()
        until { details.findViewById<TextView>(R.id.tvGoodsName).text == "纯棉T恤" }

        goods().row(0).findViewById<View>(R.id.tv_send_msg).performClick()
        dialog().findViewById<View>(R.id.btnPay).performClick()
        val order = next<ConfirmOrderActivity>().get()
        until { order.findViewById<TextView>(R.id.tvName).text == "张三" }
        // Paying through the cbALiPay option ends with the cancelled-payment toast. The order must
        // still be recorded with status 1, goods 301 and spec 0.
        order.findViewById<View>(R.id.tvPay).performClick()
        dialog().findViewById<View>(R.id.cbALiPay).performClick()
        dialog().findViewById<View>(R.id.tvPay).performClick()
        until { ShadowToast.getTextOfLatestToast() == "用户已取消支付" }
        val placed = backend.shop.orders.single { it.user_id == user.id }
        assertEquals(listOf("1", "301", "0"), listOf(placed.status, placed.goods_list.single().goods_id, placed.goods_list.single().spec))
    }

    @Test
    fun goesLiveChatsBansSetsBeautyAndMusicRecommendsAProductAndEndsTheShow() {
        val started = System.currentTimeMillis()
        val user = signedIn()
        val controller = goLive(user)
        val anchor = controller.get()
        // room_code identifies the chat room whose conversation must hold a message before the
        // chat is checked.
        val code = anchor.intent.getParcelableExtra<LiveRoom>("room")!!.room_code
        // Logs under the PushLiveChatActivity tag must show READY before 推流中.
        val logs = { ShadowLog.getLogsForTag("PushLiveChatActivity").map { it.msg } }
        until { "推流中" in logs() && JMessageClient.getChatRoomConversation(code)?.allMessage?.isNotEmpty() == true }
        assertTrue(logs().indexOf("READY") < logs().indexOf("推流中"))

        val chat = anchor.findViewById<RecyclerView>(R.id.contentView)
        // The first message is stamped a minute before the test began and must be dropped. Only
        // the current one may show, as name：text.
        postFromViewer("上一场的消息", started - 60_000)
        postFromViewer("主播好")
        until { chat.childCount == 1 }
        assertEquals(listOf("小林：主播好"), chat.texts())
        // Tapping a chat row offers to mute its sender, and 取消 closes the offer.
        chat.row(0).performClick()
        assertEquals("是否禁言【小林】", dialog().message())
        dialog().tap("取消")

        // Turning sound off replaces the open button with the close button.
        anchor.findViewById<View>(R.id.btnSoundOpen).performClick()
        assertEquals(View.VISIBLE, anchor.findViewById<View>(R.id.btnSoundClose).visibility)
        anchor.findViewById<View>(R.id.switchCamera).performClick()
        anchor.findViewById<View>(R.id.btnMeiYan).performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<SeekBar>(R.id.seekBar) != null }
        // The listener is called directly with progress 30 from the user, and that value must be
        // stored in LiveCache as the face setting.
        dialog().findViewById<SeekBar>(R.id.seekBar).let { shadowOf(it).onSeekBarChangeListener.onProgressChanged(it, 30, true) }
        assertEquals(30, LiveCache.getFaceSeek())
        dialog().dismiss()
        anchor.findViewById<View>(R.id.btnMusic).performClick()
        until { dialog().window!!.decorView.find("背景音乐") != null }
        // The music volume is set through the seek bar's progress, and 80 must reach
        // LiveCache.musicVolume.
        dialog().findViewById<SeekBar>(R.id.seekBar).progress = 80
        assertEquals(80, LiveCache.musicVolume)
        dialog().dismiss()

        // The anchor's shop panel is titled 我的商品. Tapping row 1 and confirming 推荐 must show
        // productView and send good_id 302.
        anchor.findViewById<View>(R.id.btnShop).performClick()
        val shop = { (anchor.supportFragmentManager.findFragmentByTag("PushSettingPanel") as LiveShopPanel).dialog!! }
        until { shop().findViewById<RecyclerView>(R.id.data_view).childCount == 2 }
        assertEquals("我的商品", shop().findViewById<TextView>(R.id.tv_title).text)
        shop().findViewById<RecyclerView>(R.id.data_view).row(1).performClick()
        assertEquals("是否推荐该商品", dialog().message())
        dialog().tap("推荐")
        until { anchor.findViewById<View>(R.id.productView).visibility == View.VISIBLE }
        assertEquals("302", user.sent("/api/live/recommendGood").single().str("good_id"))

        // Returning asks whether to end the show. 结束 must finish the screen, and destroying it
        // must send shutLive.
        anchor.findViewById<View>(R.id.ivReturn).performClick()
        assertEquals("是否结束本次直播", dialog().message())
        dialog().tap("结束")
        assertTrue(anchor.isFinishing)
        screens.remove(controller)
        controller.pause().stop().destroy()
        until { user.sent("/api/live/shutLive").isNotEmpty() }
    }

    @Test
    fun theAnchorMutesAViewerWhoThenCannotSendInTheRoom() {
        // The second user signed in is the anchor. The first user's id is the sender of the posted
        // message, and signIn later switches the device to that user to watch.
        val viewer = signedIn()
        val anchorUser = signedIn()
        val anchor = goLive(anchorUser).get()
        val code = anchor.intent.getParcelableExtra<LiveRoom>("room")!!.room_code
        until { JMessageClient.getChatRoomConversation(code)?.allMessage?.isNotEmpty() == true }
        postFromViewer("主播好", from = viewer.id)
        val chat = anchor.findViewById<RecyclerView>(R.id.contentView)
        until { chat.childCount == 1 }
        chat.row(0).performClick()
        // 禁言 mutes the row's sender and must end with the success toast.
        dialog().tap("禁言")
        until { ShadowToast.getTextOfLatestToast() == "禁言成功" }

        signIn(viewer)
        val rooms = liveArea().findViewById<RecyclerView>(R.id.dataView)
        until { rooms.roomOf(anchorUser) != null }
        rooms.roomOf(anchorUser)!!.performClick()
        val watching = next<PullLiveChatActivity>().get()
        until { watching.findViewById<View>(R.id.lvMember).visibility == View.VISIBLE }
        // Toasts are reset so that the muted toast checked below can only come from this send.
        ShadowToast.reset()
        watching.findViewById<View>(R.id.btnMessage).performClick()
        dialog().findViewById<EditText>(R.id.etMessage).setText("还有货吗")
        dialog().findViewById<View>(R.id.btnSend).performClick()
        until { ShadowToast.getTextOfLatestToast() == "您已被禁言" }
        // The muted viewer's text must never reach their own chat list.
        assertTrue(watching.findViewById<RecyclerView>(R.id.contentView).texts().none { it.endsWith("还有货吗") })
    }

    @Test
    fun aRoomIsListedFromTheStartOfItsShowUntilItEnds() {
        val user = signedIn()
        val controller = goLive(user)
        val code = controller.get().intent.getParcelableExtra<LiveRoom>("room")!!.room_code
        val rooms = liveArea().findViewById<RecyclerView>(R.id.dataView)
        // The anchor's room must be listed while the show runs, and the viewer must receive a pull
        // URL built from its room code.
        until { rooms.roomOf(user) != null }
        rooms.roomOf(user)!!.performClick()
        assertEquals("http://pull.example/live/$code.m3u8", next<PullLiveChatActivity>().get().intent.getParcelableExtra<LiveRoom>("room")!!.url)

        screens.remove(controller)
        controller.pause().stop().destroy()
        until { user.sent("/api/live/shutLive").isNotEmpty() }
        // After shutLive, tapping the stale row in the old list must produce the not-started
        // toast. A newly loaded list with at least two rows must not contain the room.
        rooms.roomOf(user)!!.performClick()
        until { ShadowToast.getTextOfLatestToast() == "直播未开始" }
        val after = liveArea().findViewById<RecyclerView>(R.id.dataView)
        until { after.childCount >= 2 }
        assertEquals(null, after.roomOf(user))
    }

    @Test
    fun createsARoomWithACoverThenIsOfferedToPayForIt() {
        val user = signedIn()
        val area = liveArea()
        // With no room opened yet, tvRight leads to the create screen. After the application
        // below, the same button shows a payment dialog instead.
        area.findViewById<View>(R.id.tvRight).performClick()
        val create = next<CreateLiveRoomActivity>().get()
        val label = create.findViewById<TextView>(R.id.tvLabel)
        // The category label becomes clickable only after the categories have loaded.
        until { label.hasOnClickListeners() }
        label.performClick()
        until { ShadowDialog.getLatestDialog()?.window?.decorView?.find("服饰鞋包") != null }
        dialog().tap("服饰鞋包")
        create.findViewById<EditText>(R.id.tvName).setText("小王的店")
        create.findViewById<View>(R.id.ivImage).performClick()
        dialog().tap("相册选择")
        // The bytes are 0 to 15 in order, so the upload can be compared byte for byte with what
        // room_img points to.
        val cover = File(create.cacheDir, "cover.jpg").apply { writeBytes(ByteArray(16) { it.toByte() }) }
        // The album pick is answered through the first started GET_CONTENT intent, and other
        // started intents are skipped.
        shadowOf(create).receiveResult(nextIntent { it.action == Intent.ACTION_GET_CONTENT }, Activity.RESULT_OK, Intent().setData(Uri.fromFile(cover)))
        create.findViewById<View>(R.id.btnSubmit).performClick()
        until { create.isFinishing }
        val applied = user.sent("/api/Live/hostApplication").single()
        // A new application must send an empty id, the title and type 1.
        assertEquals(listOf("", "小王的店", "1"), listOf(applied.str("id"), applied.str("room_title"), applied.str("type")))
        assertArrayEquals(cover.readBytes(), URL(applied.str("room_img")).readBytes())

        area.findViewById<View>(R.id.tvRight).performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.dataView)?.childCount == 2 }
        // Paying through btnAli must send comboPayData with pay_type 10 for item id 1.
        dialog().findViewById<RadioGroup>(R.id.payGroup).check(R.id.btnAli)
        dialog().findViewById<View>(R.id.btnOk).performClick()
        until { ShadowToast.getTextOfLatestToast() == "用户已取消支付" }
        assertEquals(listOf("10", "1"), user.sent("/api/live/comboPayData").single().let { listOf(it.str("pay_type"), it.str("id")) })
    }

    @Test
    fun listsWatchesAndDeletesReplays() {
        val user = signedIn().also { backend.live.openRoom(it, "小王的店") }
        // btnPlay on the manager opens the replay list, and each row shows its start time.
        manageMyRoom().get().findViewById<View>(R.id.btnPlay).performClick()
        val controller = next<LiveRePlayManagerActivity>()
        val replays = controller.get().findViewById<RecyclerView>(R.id.dataView)
        until { replays.childCount == 2 }
        assertEquals("开始：2024-05-01 20:00", replays.row(0).findViewById<TextView>(R.id.start).text)

        replays.row(0).performClick()
        val replay = next<PullReplayActivity>().get()
        assertEquals(View.VISIBLE, replay.findViewById<View>(R.id.waitView).visibility)
        // On the replay screen btnZan opens a dialog with 删除. Deleting must send delMyBack with
        // the list [901] and close the screen.
        replay.findViewById<View>(R.id.btnZan).performClick()
        dialog().tap("删除")
        until { replay.isFinishing }
        assertEquals(listOf("901"), user.sent("/api/live/delMyBack").single().params["ids"])

        // After the list is paused and resumed it must reload with one replay, which a long press
        // then deletes through the same dialog.
        controller.pause().resume()
        until { replays.childCount == 1 }
        replays.row(0).performLongClick()
        dialog().tap("删除")
        until { replays.childCount == 0 }
    }

    @Test
    fun aGiftBeyondTheBalanceOffersRechargeAndABatchGiftCarriesItsSender() {
        val user = signedIn()
        val viewer = watchFirstRoom().get()
        viewer.findViewById<View>(R.id.btnGift).performClick()
        val gifts = { viewer.mGiftPanel.dialog!!.findViewById<RecyclerView>(R.id.viewPager) }
        until { viewer.findViewById<TextView>(R.id.tvGoldCount).text == "100.0" && gifts().childCount == 3 }

        // Gift 2 costs more than the 100.0 balance, so a recharge offer appears, and 立即购买 must
        // start RechargeActivity.
        gifts().row(2).performClick()
        assertEquals("余额不足，是否立即购买", dialog().message())
        dialog().tap("立即购买")
        nextScreen(RechargeActivity::class.java)

        // A long press offers batch sizes. 10个 takes the balance from 100.0 to 90.0, so each gift
        // costs 1.0, and the request must carry the sender's id.
        gifts().row(0).performLongClick()
        dialog().tap("10个")
        until { viewer.findViewById<TextView>(R.id.tvGoldCount).text == "90.0" }
        val sent = user.sent("/api/live/sendGift").single().gift()
        // The count is read back as a Double and compared as an integer string, so 10.0 becomes
        // "10".
        assertEquals(listOf(user.id.toString(), "10"), listOf(sent["userId"], (sent["giftNum"] as Double).toInt().toString()))
        assertNotNull(viewer.findViewById<View>(R.id.mGiftView).find("x10"))
    }

    @Test
    fun editingTheRoomKeepsItsIdAndCategoryAndTheManagerShowsTheNewTitle() {
        val user = signedIn().also { backend.live.openRoom(it, "小王的店") }
        val manager = manageMyRoom()
        manager.get().findViewById<View>(R.id.btnRoom).performClick()
        val edit = next<CreateLiveRoomActivity>().get()
        val title = edit.findViewById<EditText>(R.id.tvName)
        until { title.text.toString() == "小王的店" }
        // Editing loads the current title and category. The category label has no click listener,
        // so it cannot be changed.
        assertEquals("服饰鞋包", edit.findViewById<TextView>(R.id.tvLabel).text)
        assertTrue(!edit.findViewById<View>(R.id.tvLabel).hasOnClickListeners())

        title.setText("小王的新店")
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        until { edit.isFinishing }
        val applied = user.sent("/api/Live/hostApplication").single()
        assertEquals(listOf("小王的新店", "1"), listOf(applied.str("room_title"), applied.str("type")))
        // An edit must send the room's existing id, where creation sends an empty one.
        assertTrue(applied.str("id").isNotEmpty())
        // After a pause and resume the manager must show the new title.
        manager.pause().resume()
        until { manager.get().findViewById<TextView>(R.id.tvName).text == "小王的新店" }
    }
}
