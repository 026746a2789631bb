/*
 * Shows one row per user and looks up that user's single conversation to get the unread count,
 * avatar file, latest message preview and relative time. When there is no conversation, the count
 * is 0 and the badge is hidden. The default head drawable is shown, and the time and preview are
 * blanked.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.model.UserInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R

class ContactAdapter : XBaseAdapter<UserInfo>() {

    private var options: RequestOptions = RequestOptions()
        .error(R.drawable.my_head_img)
        .placeholder(R.drawable.my_head_img)
        .circleCrop()

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): XViewHolder {

        return XViewHolder(buildHolderView(viewGroup, R.layout.contact_adapter_view))
    }

    override fun onBindMyViewHolder(viewHolder: XViewHolder, data: UserInfo, position: Int) {

        val singleConversation = JMessageClient.getSingleConversation(data.userName)
        // A missing conversation counts as zero unread messages.
        val unReadMsgCnt = singleConversation?.unReadMsgCnt ?: 0

        // The username is shown when the nickname is null or empty.
        val userName = if (TextUtils.isEmpty(data.nickname)) {
            data.userName
        } else {
            data.nickname
        }
        viewHolder.setText(R.id.name, userName)

        // The badge caps at "99+" (150 gives "99+", 5 gives "5") and is hidden when the count is
        // 0.
        viewHolder.setText(R.id.tvRead, if (unReadMsgCnt > 99) "99+" else unReadMsgCnt.toString())
            .setVisibility(R.id.tvRead, unReadMsgCnt > 0)

        // The avatar comes from the conversation's avatar file rather than from the UserInfo
        // itself.
        val file = singleConversation?.avatarFile

        val latestMessage = singleConversation?.latestMessage

        val headView = viewHolder.getView<ImageView>(R.id.headView)
        if (file != null) {

            Glide.with(headView)
                .load(file)
                .apply(options)
                .into(headView)
        } else {
            headView.setImageResource(R.drawable.my_head_img)
        }

        if (latestMessage != null) {
            // Only text messages show their text; every other content type, custom included, shows
            // the same fixed label.
            val content: String = if (latestMessage.contentType == ContentType.text) {
                val data1 = latestMessage.content as TextContent
                data1.text
            } else {
                "[图片]"
            }
            viewHolder.setText(
                R.id.time,
                Kits.XDate.intervalTime(latestMessage.createTime / 1000)
            )
            viewHolder.setText(R.id.msgContent, content)
        } else {
            viewHolder.setText(R.id.time, "")
            viewHolder.setText(R.id.msgContent, "")
        }
    }
}
