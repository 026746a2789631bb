/*
 * Renders a chat message list in which each Message is mapped to one of five view types by its
 * direction and content type. getViewHolder inflates the matching layout, and onBindMyViewHolder
 * fills it. Custom messages become a product card built from the message's string values. Text and
 * image messages show their content, a formatted time and an avatar. Image thumbnails and avatars
 * arrive through asynchronous JMessage callbacks. The current user's info is fetched once at
 * construction and reused for the avatar of every sent message.
 */
package com.selretro.lepai.adapter

import android.graphics.Bitmap
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.view.ViewGroup
import android.widget.ImageView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.manager.SPUtils
import java.io.File

class ClientAdapter : XBaseAdapter<Message>() {

    /**
     * View-type codes must stay distinct, because getViewHolder and onBindMyViewHolder both
     * compare against them; custom messages share one code whatever their direction.
     */
    private val toText = 2
    private val toImage = 3
    private val fromText = 0
    private val customer = 4
    private val fromImage = 1
    /**
     * A single options instance is shared by every thumbnail load, and each completion callback
     * sets its scale type and error resource again before loading.
     */
    private val option = ILoader.Options.defaultOptions()
    /**
     * Filled once in init; when it is null, sent-message avatars fall back to the URL stored under
     * "headimgurl".
     */
    private var jUser: UserInfo? = null

    /**
     * Avatar options: circular crop, with the default head drawable used both as placeholder and
     * on error.
     */
    private var options: RequestOptions = RequestOptions()
        .error(R.drawable.my_head_img)
        .placeholder(R.drawable.my_head_img)
        .circleCrop()

    init {
        jUser = JMessageClient.getMyInfo()
    }

    /**
     * Direction is checked first, then content type; for example a received image gives fromImage
     * (1), while a sent message of any type other than text, image or custom falls back to toText
     * (2).
     */
    override fun getMyViewType(position: Int): Int {
        val data = getItem(position)

        when (data?.direct) {
            MessageDirect.send -> {
                when (data.contentType) {
                    ContentType.text -> {
                        return toText
                    }
                    ContentType.image -> {
                        return toImage
                    }
                    ContentType.custom -> {
                        return customer
                    }
                    else -> {
                        return toText
                    }
                }
            }
            MessageDirect.receive -> {
                when (data.contentType) {
                    ContentType.text -> {
                        return fromText
                    }
                    ContentType.image -> {
                        return fromImage
                    }
                    ContentType.custom -> {
                        return customer
                    }
                    else -> {
                        return fromText
                    }
                }
            }
            // A null item, or a message with no direction, maps to the incoming-image code.
            null -> return fromImage
        }
    }

    /**
     * Any code not listed falls back to the incoming-text layout.
     */
    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): XViewHolder {
        return when (viewType) {
            fromText -> XViewHolder(buildHolderView(viewGroup, R.layout.msg_from_text))
            fromImage -> XViewHolder(buildHolderView(viewGroup, R.layout.msg_from_img))
            toText -> XViewHolder(buildHolderView(viewGroup, R.layout.msg_to_text))
            toImage -> XViewHolder(buildHolderView(viewGroup, R.layout.msg_to_img))
            customer -> XViewHolder(buildHolderView(viewGroup, R.layout.msg_custom_product_view))
            else -> XViewHolder(buildHolderView(viewGroup, R.layout.msg_from_text))
        }
    }

    override fun onBindMyViewHolder(viewHolder: XViewHolder, data: Message, position: Int) {

        // The type is recomputed from the position, and custom messages skip the time and avatar
        // steps in the else branch.
        if (getMyViewType(position) == customer) {

            // Product fields are read by key from the custom content's string map; a missing key
            // concatenates as "null", so a missing productPrice shows "￥null".
            val data1 = data.content as CustomContent
            val sv = data1.allStringValues
            Glide.with(viewHolder.context)
                .load("http://images.example/" + sv["productImage"])
                .apply(
                    RequestOptions().error(R.drawable.shape_eee)
                        .dontAnimate()
                        .centerCrop()
                )
                .into(viewHolder.getView<ImageView>(R.id.iv1))

            viewHolder.setText(R.id.name, sv["productName"].toString())
                .setText(R.id.tvNum, "月销" + sv["productSale"])
                .setText(R.id.tvPrice, "￥" + sv["productPrice"])

        } else {
            // Text messages show their text directly, and every other content type reaching this
            // branch is read as an ImageContent.
            if (data.contentType == ContentType.text) {
                val data1 = data.content as TextContent
                viewHolder.setText(R.id.content, data1.text)
            } else {
                val imageContent = data.content as ImageContent
                val img = viewHolder.getView<ImageView>(R.id.content)
                // Clearing the drawable stops a recycled view from showing the previous message's
                // picture while the new thumbnail downloads.
                img.setTag(R.id.content, data)
                img.setImageDrawable(null)
                // The thumbnail is downloaded asynchronously. Only a zero status with a non-null
                // file for the message still bound to this view is treated as success, so on
                // failure the view stays empty.
                imageContent.downloadThumbnailImage(data, object : DownloadCompletionCallback() {
                    override fun onComplete(p0: Int, p1: String?, p2: File?) {
                        if (p0 == 0 && p2 != null && img.getTag(R.id.content) === data) {
                            option.scaleType(ImageView.ScaleType.MATRIX)
                            option.setLoadErrorResId(R.color.color_9)
                            ILFactory.getLoader().loadFile(img, p2, option)
                        }
                    }
                })
            }

            // createTime is divided by 1000 (milliseconds to seconds) before it is formatted as
            // year-month-day hour:minute.
            viewHolder.setText(
                R.id.time,
                Kits.XDate.getStandardTime(data.createTime / 1000, "yyyy-MM-dd HH:mm")
            )

            val headIconView = viewHolder.getView<ImageView>(R.id.headIconView)

            // Sent messages show the logged-in user's avatar; received messages show the sender's
            // avatar.
            if (data.direct == MessageDirect.send) {
                if (jUser != null) {
                    // On a non-zero status or a null bitmap, the default head drawable is set
                    // directly instead of going through Glide.
                    jUser?.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                        override fun gotResult(p0: Int, p1: String?, p2: Bitmap?) {
                            if (p0 == 0 && p2 != null) {
                                Glide.with(headIconView)
                                    .load(p2)
                                    .apply(options)
                                    .into(headIconView)
                            } else {
                                headIconView.setImageResource(R.drawable.my_head_img)
                            }
                        }
                    })
                } else {
                    // Used only when no JMessage user info was available at construction.
                    val headimgurl = SPUtils.loadString("headimgurl", "")
                    Glide.with(headIconView)
                        .load(headimgurl)
                        .apply(options)
                        .into(headIconView)
                }
            } else {
                // The sender's avatar is fetched with the same success rule as the own-avatar
                // branch above.
                data.fromUser.getAvatarBitmap(object : GetAvatarBitmapCallback() {
                    override fun gotResult(p0: Int, p1: String?, p2: Bitmap?) {
                        if (p0 == 0 && p2 != null) {
                            Glide.with(headIconView)
                                .load(p2)
                                .apply(options)
                                .into(headIconView)
                        } else {
                            headIconView.setImageResource(R.drawable.my_head_img)
                        }
                    }
                })
            }
        }

    }
}
