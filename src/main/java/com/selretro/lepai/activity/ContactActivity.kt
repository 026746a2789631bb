/*
 * Shows a message centre: a list of the user's single chat conversations held by JMessageClient,
 * and a text line with the newest notice from HomeModel. The activity registers as a JMessage
 * event receiver in initView and unregisters in onDestroy. Between those two calls, each
 * MessageEvent rebuilds the list through queryAllMessage, which pull-to-refresh also calls.
 * Tapping a row clears that conversation's unread count and opens ClientActivity. A long press
 * deletes the conversation and removes its row.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.MessageEvent
import cn.jpush.im.android.api.model.UserInfo

import com.selretro.lepai.R
import com.selretro.lepai.adapter.ContactAdapter
import com.selretro.lepai.bean.HomeMsgEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class ContactActivity : CommonActivity() {

    private var mContactAdapter: ContactAdapter? = null

    private val mHomeModel = HomeModel()

    override fun initView(savedInstanceState: Bundle?) {
        // The activity must be registered before onEvent can receive messages. This pairs with
        // unRegisterEventReceiver in onDestroy.
        JMessageClient.registerEventReceiver(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).setText("消息中心")
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).refreshStyle(true, false)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                queryAllMessage()
            }

            // The whole conversation list is loaded at once, so a load-more gesture is ended at
            // once.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                refreshLayout?.finishLoadmore()
            }
        })
        mContactAdapter = ContactAdapter()
        findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.dataView).adapter = mContactAdapter
        findViewById<RecyclerView>(R.id.dataView).addItemDecoration(
            XDividerItemDecoration(
                context,
                1,
                R.drawable.line_1_1,
                false
            )
        )
        mContactAdapter?.setOnItemClickListener(object : XBaseAdapter.OnItemClickListener<UserInfo> {
            override fun onItemClick(item: UserInfo, position: Int) {
                // The conversation is looked up by userName and may be null, in which case no
                // unread count is reset.
                val conversation = JMessageClient.getSingleConversation(item.userName)
                conversation?.unReadMessageCnt = 0
                conversation?.resetUnreadCount()
                // The user's userName is passed as the "userId" extra and the nickname as
                // "userName".
                startActivity(
                    Intent(context, ClientActivity::class.java).putExtra(
                        "userId",
                        item.userName
                    ).putExtra("userName", item.nickname)
                )
            }
        })
        mContactAdapter?.setOnLongClickListener(object :
            XBaseAdapter.OnItemLongClickListener<UserInfo> {
            override fun onItemLongClick(item: UserInfo, position: Int) {
                // The row is removed only when the delete returns true. On false the list is
                // unchanged and no message is shown.
                if (JMessageClient.deleteSingleConversation(item.userName)) {
                    toast("删除成功")
                    mContactAdapter?.removeData(position)
                }
            }
        })
    }

    override fun bindEvent() {
        findViewById<RelativeLayout>(R.id.btnMessage).setOnClickListener {
            val intent = Intent(context, NewsActivity::class.java)
            startActivity(intent)
        }
    }

    override fun initData() {
        // startRefresh runs the onRefresh listener set above, which loads the conversations. The
        // notice request runs alongside it.
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
        mHomeModel.getIndexMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                // A null or empty result blanks the text. Otherwise the first entry's content is
                // shown, with a null content shown as blank.
                if (result.data.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvContent).text = ""
                } else {
                    findViewById<TextView>(R.id.tvContent).text = result.data?.get(0)?.content ?: ""
                }
            }

            // On an error the text is cleared rather than left showing an older notice.
            override fun onError(message: String) {
                findViewById<TextView>(R.id.tvContent).text = ""
            }
        })
    }

    private fun queryAllMessage() {
        val mDataSource = ArrayList<UserInfo>()
        // The list is rebuilt from scratch on each call, so deleted or new conversations show up
        // without any diffing.
        val conversations = JMessageClient.getConversationList()
        if (conversations != null) {
            conversations.forEach {
                // The type is compared through its string form. Only "single" conversations are
                // kept, and their targetInfo is cast to UserInfo.
                if ("${it.type}" == "single") {
                    mDataSource.add(it.targetInfo as UserInfo)
                }
            }
            mContactAdapter?.refresh(mDataSource)
            mContactAdapter?.notifyDataSetChanged()
        }
        // Both refresh states are finished even when getConversationList returns null. In that
        // case the adapter keeps its previous rows.
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
    }

    /**
     * Events arrive at this registered receiver. The rebuild is posted through uiHandler, so
     * queryAllMessage and its view updates run on that handler's thread.
     */
    fun onEvent(event: MessageEvent) {
        uiHandler.post {
            queryAllMessage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Existing rows are redrawn from the current data; the conversation list is not read again
        // here.
        mContactAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching this activity after it is destroyed.
        JMessageClient.unRegisterEventReceiver(this)
    }

    override fun contentViewId() = R.layout.fragment_news

}
