/*
 * Shows the live area screen: a pager of LiveListFragment pages with a tab strip, plus a header
 * action that asks the server about the user's own live room before navigating. initData builds
 * the pager from a list of labels through loadData, one fragment and one tab title per label. The
 * right header button runs checkLive, whose response status picks one of three outcomes: show the
 * server message, open LiveRoomManagerActivity (directly or after a PayLiveRoomView dialog
 * confirms), or open CreateLiveRoomActivity.
 */
package com.selretro.lepai.live

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Label

class LiveMainActivity : BaseAppActivity() {


    override fun initView(): Int {
        return R.layout.live_main_activity
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).apply {
            text = "直播专区"
        }


        // The right header text is made visible here and serves as the entry to the user's own
        // room; each tap sends a new status request through checkLive.
        findViewById<TextView>(R.id.tvRight).apply {
            visibility = View.VISIBLE
            text = "我的直播间"
            setOnClickListener {
                checkLive()
            }

        }



    }

    override fun initData() {
        val mEmptyView = findViewById<TextView>(R.id.empty_view)
        // The empty view is hidden up front, and nothing else on this screen shows it again.
        mEmptyView.visibility = View.GONE



        // Passing a single label means loadData builds exactly one page and hides the tab strip,
        // since titles.size is 1.
        loadData(mutableListOf(Label("", "全部")))

    }






    /**
     * Builds the title and fragment lists in label order, so tab i and page i always come from the
     * same label; with an empty list the pager gets no pages and the tabs are hidden.
     */
    private fun loadData(titles: List<Label>) {
        val titleList = ArrayList<String>()
        val mFragments = ArrayList<Fragment>()

        titles.forEach { label ->
            titleList.add(label.title)
            mFragments.add(LiveListFragment.newInstance(label.id))
        }

        val mAdapter = ViewPagerFragmentAdapter(supportFragmentManager, mFragments, titleList)
        val mViewPager = findViewById<ViewPager>(R.id.mViewPager)
        mViewPager.adapter = mAdapter
        // The adapter must already be set on the pager before setViewPager is called, because the
        // tab layout reads its titles from the pager's adapter.
        findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(findViewById(R.id.mViewPager))
        // Tabs are only shown when there is more than one label
        findViewById<SlidingTabLayout>(R.id.mTabLayout).visibility =
            if (titles.size > 1) View.VISIBLE else View.GONE

    }


    /**
     * Branches on the "status" entry of the returned map; when isSuccess is false or the request
     * fails, only a toast with the message is shown.
     */
    private fun checkLive() {
        Config.Http.dataApi.getLiveRoomStatus(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<ArrayMap<String, String>>>() {
                override fun onSuccess(data: BaseTResult<ArrayMap<String, String>>) {
                    if (data.isSuccess) {
                        val status = data.data?.get("status")
                        // Any value other than "1" or "2", including a missing map or key (null),
                        // falls through to the else branch and opens room creation.
                        when (status) {
                            "1" -> {
                                this@LiveMainActivity.toast(data.msg)

                            }

                            "2" -> {
                                // An is_pay of "0" opens the manager straight away; any other
                                // value, including a missing key, first shows the pay dialog with
                                // the room code, which falls back to an empty string when absent.
                                val is_pay = data.data?.get("is_pay")
                                val roomCode = data.data?.get("room_code") ?: ""
                                if (TextUtils.equals(is_pay, "0")) {
                                    val intent =
                                        Intent(this@LiveMainActivity.mContext, LiveRoomManagerActivity::class.java)
                                    this@LiveMainActivity.startActivity(intent)

                                } else {
                                    PayLiveRoomView(this@LiveMainActivity.mContext as Activity).showView(
                                        object : PayLiveRoomView.DialogEvent {
                                            // Only the confirm path opens the manager; cancelling
                                            // leaves the user on this screen.
                                            override fun onTrue() {
                                                val intent =
                                                    Intent(
                                                        this@LiveMainActivity.mContext,
                                                        LiveRoomManagerActivity::class.java
                                                    )
                                                this@LiveMainActivity.startActivity(intent)


                                            }

                                            override fun onCancel() {

                                            }

                                        }, roomCode

                                    )

                                }


                            }

                            else -> {


                                val intent =
                                    Intent(
                                        this@LiveMainActivity.mContext,
                                        CreateLiveRoomActivity::class.java
                                    )
                                this@LiveMainActivity.startActivity(intent)
                                // The slide animation is applied right after startActivity, which
                                // is when overridePendingTransition takes effect for the new
                                // screen.
                                this@LiveMainActivity.mContext.overridePendingTransition(
                                    R.anim.move_right_in_activity,
                                    R.anim.move_left_out_activity
                                )
                            }
                        }


                    } else {
                        this@LiveMainActivity.toast(data.msg)

                    }

                }

                override fun onFail(error: NetError) {
                    this@LiveMainActivity.toast(error.message)

                }

            })
    }

}
