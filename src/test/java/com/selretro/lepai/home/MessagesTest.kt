/*
 * Drives the messaging flow on the main screen under Robolectric: the home tab's news icon leads
 * to the contacts list, then to the notices screen, and a contact row opens a single chat where an
 * image and a text are sent and a reply is received. The contacts screen is built once and checked
 * again after the chat has run, so the order of the steps matters. The conversation is created
 * before contacts opens so that the merchant has a row. The contacts screen is paused and resumed
 * before that row is checked for the last text.
 */
package com.selretro.lepai.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.TextContent
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.ClientActivity
import com.selretro.lepai.activity.ContactActivity
import com.selretro.lepai.activity.NewsActivity
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.idleUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Test
    fun messagesShowAndAChatSendsTextAndImagesThatTheConversationListShows() {
        val main = mainScreen()
        val merchant = "000002001"
        // Created before the contacts screen is built, so the merchant's conversation already
        // exists when the list loads.
        Conversation.createSingleConversation(merchant) // a chat the user began earlier on the shop's page
        main.tab(HomeFragment::class.java).findViewById<View>(R.id.ivNews).performClick()
        // Built from the intent that started() gives for the main screen after the news icon was
        // tapped, not from a new intent.
        val contactsScreen = Robolectric.buildActivity(ContactActivity::class.java, main.started()).setup()
        val contacts = contactsScreen.get()
        // The loaded notice text is awaited first, then a row holding the merchant's id; both
        // conditions are polled through idleUntil.
        idleUntil { contacts.findViewById<TextView>(R.id.tvContent).text.toString() == "五一期间正常发货" }
        idleUntil { contacts.content().rows(R.id.dataView).any { it.contains(merchant) } }

        contacts.findViewById<View>(R.id.btnMessage).performClick()
        val news = contacts.follow(NewsActivity::class.java)
        // The first notices tab must hold two rows, the platform announcement first. Selecting tab
        // 1 must leave exactly one row, the shipping notice.
        idleUntil { news.content().rows(R.id.dataView).size == 2 }
        assertTrue(news.content().rows(R.id.dataView)[0].contains("平台公告"))
        news.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        idleUntil { news.content().rows(R.id.dataView).singleOrNull()?.contains("订单已发货") == true }

        // The index is kept so that the same row can be checked again once the contacts screen has
        // resumed.
        val row = contacts.content().rows(R.id.dataView).indexOfFirst { it.contains(merchant) }
        contacts.content().tapRow(R.id.dataView, row)
        val chat = contacts.follow(ClientActivity::class.java)

        // Sending a picture opens a choice dialog. pickImage taps the album entry and returns a
        // file, and the image message must then be the only row, with an ImageView as its content.
        chat.findViewById<View>(R.id.sendPic).performClick()
        val albumChoice = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)
        pickImage(chat, albumChoice)
        idleUntil { chat.content().list(R.id.messageView).childCount == 1 }
        assertTrue(chat.content().list(R.id.messageView).getChildAt(0).findViewById<View>(R.id.content) is ImageView)

        // After sending, the input must be cleared and the text must be row 1, right after the
        // image.
        chat.findViewById<EditText>(R.id.contentView).setText("还有货吗")
        chat.findViewById<View>(R.id.sendBtn).performClick()
        idleUntil { chat.content().rows(R.id.messageView).size == 2 }
        assertTrue(chat.content().rows(R.id.messageView)[1].contains("还有货吗"))
        assertEquals("", chat.findViewById<EditText>(R.id.contentView).text.toString())

        // An incoming text from the merchant's user is posted as a message event, and the chat
        // must add it as the third row.
        JMessageClient.postEvent(MessageEvent(Message(TextContent("有的"), UserInfo(merchant), MessageDirect.receive)))
        idleUntil { chat.content().rows(R.id.messageView).size == 3 }
        assertTrue(chat.content().rows(R.id.messageView)[2].contains("有的"))

        // After the pause and resume, the merchant row on the contacts screen must show the text
        // sent last in the chat.
        contactsScreen.pause().resume()
        assertTrue(contacts.content().rows(R.id.dataView)[row].contains("还有货吗"))
    }

    /** Taps 相册选择 and picks one picture file in the system picker. */
    private fun pickImage(chat: Activity, choices: View) {
        // Depth-first search through the dialog's views for the TextView labelled 相册选择. It yields
        // null when nothing matches, so the !! below fails the test.
        fun find(view: View): View? = when {
            view is TextView && view.text == "相册选择" -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(choices)!!.performClick()
        // The album tap must have started an activity for result. Its intent is answered with
        // RESULT_OK and the file's Uri as data.
        val picker = shadowOf(chat).nextStartedActivityForResult
        // A 16-byte file in the app's cache directory is enough for the chat to have a real file
        // to send.
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "goods.jpg").apply { writeBytes(ByteArray(16)) }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }
}
