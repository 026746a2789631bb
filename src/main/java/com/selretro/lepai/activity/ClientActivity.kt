/*
 * Runs a one-to-one chat screen on the JMessage IM SDK. initData reads the peer's userId from the
 * Intent, registers this activity for SDK events, loads the stored history into ClientAdapter and,
 * if a Product extra is present, sends it as a custom message. Text, picked images and the product
 * card are each created on the lazily obtained conversation and sent through JMessageClient. Each
 * is appended to the list only when its send callback reports code 0, while incoming messages
 * reach onEvent and are appended on the UI thread. initData must set userId before anything reads
 * conversation, and onDestroy undoes its enter and register calls.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.options.MessageSendingOptions
import cn.jpush.im.api.BasicCallback
import com.selretro.lepai.R
import com.selretro.lepai.adapter.ClientAdapter
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.live.im.SoftHideKeyBoardUtil
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.tools.KeyboardHelper
import com.zhihu.matisse.Matisse
import java.io.File
import kotlinx.android.synthetic.main.client_activity.*
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum

class ClientActivity : CommonActivity() {

    override fun contentViewId(): Int {
        return R.layout.client_activity
    }

    private lateinit var userId: String

    private lateinit var userName: String

    /**
     * Created on first access: reuses the stored single conversation for userId or creates a new
     * one. Because userId is lateinit, touching this before initData assigns it throws
     * UninitializedPropertyAccessException.
     */
    private val conversation: Conversation by lazy {
        val conversation = JMessageClient.getSingleConversation(userId)
        conversation ?: Conversation.createSingleConversation(userId)
    }

    /**
     * One options object is shared by text and image sends, and each of them overwrites the
     * notification fields just before sending. sendProduct does not pass it at all.
     */
    private val options: MessageSendingOptions by lazy {
        MessageSendingOptions().apply {
            isNeedReadReceipt = true
            isRetainOffline = true
            isShowNotification = true
        }
    }

    private val mMessageDialog: MessageDialog by lazy {
        MessageDialog(context)
    }


    internal lateinit var mClientAdapter: ClientAdapter

    internal val mActionSheetTools: ActionSheetTools by lazy { ActionSheetTools() }

    /**
     * Shared picker configuration: at most one image and no video, images up to 4500 by 4500 and
     * 15 MB. The sendPic handler sets the picker type on this same builder each time before
     * building.
     */
    internal val builder: SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(1)
            .withMaxVideoSelectable(0)
            .withCountable(true)

            .withMaxVideoLength(60000)
            .withMaxVideoSize(20)      //MB

            .withMaxHeight(4500)
            .withMaxWidth(4500)
            .withMaxImageSize(15)      //MB

            .withIsMirror(false)
            .withImageEngine(Glide4Engine())

    }

    override fun initStatusBar() {
        super.initStatusBar()
        SoftHideKeyBoardUtil.assistActivity(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.setBackgroundResource(android.R.color.white)

        val manager = LinearLayoutManager(context)
        // Stacking from the end keeps a short history pinned to the bottom, next to the input,
        // rather than the top.
        manager.stackFromEnd = true
        messageView.layoutManager = manager
        mClientAdapter = ClientAdapter()
        messageView.adapter = mClientAdapter
        mClientAdapter.setOnItemClickListener(object : XBaseAdapter.OnItemClickListener<Message> {
            override fun onItemClick(item: Message, position: Int) {
                when (item.contentType) {
                    // Downloads the original image and then opens PreviewActivity. responseCode is
                    // not checked, and a null file becomes an empty "mFilePath", so the preview
                    // opens in either case.
                    ContentType.image -> {
                        showLoading("正在获取")
                        val content = item.content as ImageContent
                        content.downloadOriginImage(item, object : DownloadCompletionCallback() {
                            override fun onComplete(responseCode: Int, desc: String?, file: File?) {
                                hideLoading()
                                val filePath = file?.path ?: ""
                                val intent = Intent(context, PreviewActivity::class.java)
                                intent.putExtra("mFilePath", filePath)
                                startActivity(intent, false)
                            }
                        })
                    }
                    ContentType.custom -> {
                        val content = item.content as CustomContent
                        // Custom messages are product cards built by sendProduct. Only a non-empty
                        // String productId opens the details screen, flagged with "formClient";
                        // other custom content is ignored.
                        val productId = content.getAllStringValues()["productId"]
                        if (productId is String && productId.isNotEmpty()) {
                            val intent = Intent(context, ProductDetailsActivity::class.java)
                                .putExtra("goodId", productId)
                                .putExtra("formClient", true)
                            startActivity(intent, false)
                        }
                    }
                    else -> {

                    }
                }
            }
        })

        // When the layout shrinks (keyboard shown), keep the latest message visible
        messageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Fires only when the bottom edge moves up, e.g. 1800 to 1100 as the keyboard
                // opens, not when it grows back. The scroll is posted so it runs after the current
                // layout pass has settled the new size.
                if (bottom < oldBottom) {
                    messageView.post {
                        if (mClientAdapter.itemCount > 0) {
                            messageView.smoothScrollToPosition(mClientAdapter.itemCount - 1)
                        }
                    }
                }
            }
        })

        messageView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Touching the list hides the keyboard, and the helper's Boolean is returned
                // as-is. A true result consumes the touch, so the list does not get that event.
                return Kits.XKeyboard.hideKeyboard(contentView)
            }
        })
    }

    override fun bindEvent() {
        contentView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                // Enter sends on key release only, so one press sends once. Returning false leaves
                // the key unconsumed, so the view's default Enter handling still runs.
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    sendTextMessage()
                }
                return false
            }
        })

        sendBtn.setOnClickListener { sendTextMessage() }

        sendPic.setOnClickListener {
            KeyboardHelper.hideKeyboard(contentView)
            val list = mutableListOf<LabelData>(
                Label("1", "拍摄录制"),
                Label("2", "相册选择"))
            mActionSheetTools.showBottomSelectView(context, list, object : OnItemClickListener<LabelData> {
                override fun onItemResult(data: LabelData) {
                    // Item "1" opens the camera and "2" the photo picker; any other id does
                    // nothing. Results return through onActivityResult.
                    when (data.itemId) {
                        "1" -> {
                            builder.withMediaPickerType(MediaPickerEnum.CAMERA).build().show()
                        }
                        "2" -> {
                            builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build().show()
                        }
                    }
                }
            })
        }
    }

    override fun initData() {
        // Everything here depends on the "userId" extra. Without it nothing runs, userId stays
        // unset, and conversation must not be touched.
        intent?.getStringExtra("userId")?.let {
            userId = it
            userName = intent?.getStringExtra("userName") ?: ""
            tvTitle.text = userName

            // Registering is what makes the SDK call onEvent for incoming messages; onDestroy
            // unregisters it.
            JMessageClient.registerEventReceiver(this)
            JMessageClient.enterSingleConversation(userId)

            // A null history is treated as an empty list, so the adapter is always refreshed.
            val mList: MutableList<Message> = conversation.allMessage ?: mutableListOf()
            mClientAdapter.refresh(mList)
            if (mClientAdapter.itemCount > 0) {
                messageView.smoothScrollToPosition(mClientAdapter.itemCount - 1)
            }

            // Runs after the history is loaded, so a product card sent on entry lands after the
            // existing messages.
            sendProduct()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.exitConversation()
        JMessageClient.unRegisterEventReceiver(this)
    }

    /**
     * Resets the unread count because the conversation is on screen. The adapter and RecyclerView
     * are changed inside runOnUiThread because both must be updated on the main thread.
     */
    fun onEvent(event: MessageEvent) {
        val message = event.message
        conversation.setUnReadMessageCnt(0)
        conversation.resetUnreadCount()
        runOnUiThread {
            mClientAdapter.append(message)
            messageView.smoothScrollToPosition(mClientAdapter.itemCount - 1)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are read. Request code 23 is read through Matisse and 101 through
        // the "CAMERA_PATH" extra; any other code yields an empty list. Each path becomes its own
        // image message.
        if (resultCode == Activity.RESULT_OK) {

            val mSelectPath: ArrayList<String> = when (requestCode) {
                23 -> Matisse.obtainPathResult(data) as ArrayList<String>
                101 -> data?.getStringArrayListExtra("CAMERA_PATH") ?: arrayListOf()
                else -> arrayListOf()
            }

            if (!Kits.XEmpty.check(mSelectPath)) {
                for (file in mSelectPath) sendPicMessage(file)
            }
        }

        // Checked separately from the RESULT_OK branch, so it applies to any request code.
        if (resultCode == 103) toast("请检查相机权限")
    }


    /**
     * Sends the Intent's Product, if any, as a custom message whose values are all strings. Null
     * fields become "", and sale_num goes through toString, so e.g. 12 becomes "12". Unlike the
     * other sends, it uses the SDK's default options.
     */
    private fun sendProduct() {
        val product = intent.getSerializableExtra("product") as Product?
        if (product != null) {
            val map: MutableMap<String, String> = ArrayMap()
            map["productId"] = product.id ?: ""
            map["productImage"] = product.img ?: ""
            map["productName"] = product.title ?: ""
            map["productSale"] = product.sale_num.toString()
            map["productPrice"] = product.price ?: ""
            // If the SDK cannot create the message, the user sees a toast. The return inside the
            // inline run leaves sendProduct itself.
            val message: Message = conversation.createSendCustomMessage(map as Map<String, String>?, userId)
                    ?: kotlin.run {
                toast("消息无法发送，请联系管理员")
                return
            }
            // On success the card is appended and the input box is cleared; on failure the SDK's
            // description is appended to the toast.
            message.setOnSendCompleteCallback(object : BasicCallback() {
                override fun gotResult(responseCode: Int, desc: String?) {
                    if (responseCode == 0) {
                        mClientAdapter.append(message)
                        messageView.smoothScrollToPosition(mClientAdapter.itemCount - 1)
                        contentView.setText("")
                    } else {
                        toast("发送失败 " + (desc ?: ""))
                    }
                }
            })
            JMessageClient.sendMessage(message)
        }

    }

    /**
     * Only a zero-length input is skipped; whitespace-only text is still sent.
     */
    private fun sendTextMessage() {
        val contentString = contentView.text.toString()
        if (TextUtils.isEmpty(contentString)) {
            return
        }
        val message: Message = conversation.createSendTextMessage(contentString, userId)
                ?: kotlin.run {
            toast("消息无法发送，请联系管理员")
            return
        }

        // Changes the shared options just for this send, so the notification shows the text
        // itself.
        options.isCustomNotificationEnabled = true
        options.notificationTitle = "您有新的消息"
        options.notificationText = contentString

        // The input is cleared only on success, so text that failed to send stays in the box for
        // another try.
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(responseCode: Int, desc: String?) {
                if (responseCode == 0) {
                    mClientAdapter.append(message)
                    messageView.smoothScrollToPosition(mClientAdapter.itemCount - 1)
                    contentView.setText("")
                } else {
                    toast("发送失败 " + (desc ?: ""))
                }
            }
        })
        JMessageClient.sendMessage(message, options)
    }

    /**
     * Empty paths are skipped. While the image uploads a dialog is shown, and its onTrue callback
     * cancels the send.
     */
    private fun sendPicMessage(filePath: String) {
        if (TextUtils.isEmpty(filePath)) return
        // The id passed here comes from the "userId" key in SPUtils, with "" as the default,
        // rather than from this screen's userId field.
        val uid = SPUtils.loadString("userId", "")
        val message: Message = conversation.createSendImageMessage(File(filePath), uid)
                ?: kotlin.run {
            toast("消息无法发送，请联系管理员")
            return
        }

        options.isCustomNotificationEnabled = true
        options.notificationTitle = "您有新的消息"
        options.notificationText = "图片信息[图片]"

        mMessageDialog.setRightBtn("取消").showView(object : MessageDialog.DialogEvent {
            override fun onTrue() {
                message.cancelSend()
            }

            override fun onCancel() {

            }
        }, true, "正在发送")

        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(responseCode: Int, desc: String?) {
                // The dialog is dismissed for both outcomes before the result is handled.
                mMessageDialog.dismiss()
                if (responseCode == 0) {
                    mClientAdapter.append(message)
                    messageView.smoothScrollToPosition(mClientAdapter.itemCount - 1)
                } else {
                    toast("发送失败 " + (desc ?: ""))
                }
            }
        })
        JMessageClient.sendMessage(message, options)
    }

}
