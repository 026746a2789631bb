/*
 * Shows a spending figure, a bonus amount, rank and news tickers, and a customer list on one
 * screen. The spending figure comes from local storage. The other values come from four network
 * calls chained with flatMap, so each call starts only after the one before it has answered. Each
 * flatMap step posts its view updates to uiHandler and then returns the next request. Only the
 * last response reaches the subscriber, where it fills the list. A failure at any step skips the
 * remaining calls and goes straight to onFail.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.adapter.KeyCustomAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.view.AutoScaleTextView
import com.selretro.lepai.view.NoticeView
import www.linwg.org.lib.LCardView

class KeyCustomersActivity : CommonActivity() {
    /**
     * Assigned in initView. The onSuccess callback in initData uses it, so initView must have run
     * before that callback fires.
     */
    private lateinit var mKeyCustomAdapter: KeyCustomAdapter

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(context)
        mKeyCustomAdapter = KeyCustomAdapter()
        findViewById<RecyclerView>(R.id.dataView).adapter = mKeyCustomAdapter
        // If nothing is stored under "expenditure", the label falls back to the default and reads
        // 我的消费额：0.0元.
        findViewById<TextView>(R.id.expenditure).text =
            "我的消费额：" + SPUtils.loadString("expenditure", "0.0") + "元"
    }

    override fun bindEvent() {
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            startActivity(Intent(context, KeyCustomerLogActivity::class.java), false)
        }
    }

    override fun initData() {
        showLoading("")
        Config.Http.dataApi.getBouns(Config.Http.baseRequest)
            .flatMap {
                // The UI work is posted rather than done inline. The lambda's only job in the
                // chain is to return the next request, which it does right away without waiting
                // for the posted block.
                uiHandler.post {
                    val builder = SpannableStringBuilder()
                    // Falls back to "0.00" when data is null or has no "amount" key. For example,
                    // "12.50" is shown at 28dp, followed by 元 at 13dp, because both sizes are
                    // given in dp (second argument true).
                    val price = it.data?.get("amount") ?: "0.00"
                    val leftSpan = SpannableString(price)
                    leftSpan.setSpan(
                        AbsoluteSizeSpan(28, true),
                        0,
                        leftSpan.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(leftSpan)

                    val rightSpan = SpannableString("元")
                    rightSpan.setSpan(
                        AbsoluteSizeSpan(13, true),
                        0,
                        rightSpan.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(rightSpan)
                    findViewById<AutoScaleTextView>(R.id.tvPrice).text = builder
                }
                Config.Http.dataApi.getMyRank(Config.Http.baseRequest)
            }.flatMap {
                uiHandler.post {
                    // An empty rank list hides both the title and the ticker, so no empty rank row
                    // is left on screen.
                    if (it.data.isEmpty()) {
                        findViewById<TextView>(R.id.tvPointTitle).visibility = View.GONE
                        findViewById<NoticeView>(R.id.tvPoint).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvPointTitle).visibility = View.VISIBLE
                        findViewById<NoticeView>(R.id.tvPoint).visibility = View.VISIBLE

                        val list= ArrayList<String>()
                        // Each entry is wrapped in the rank template, so an entry of 3 becomes
                        // 第3名.
                        it.data.forEach { name->
                            list.add("第${name}名")
                        }
                        findViewById<NoticeView>(R.id.tvPoint).addNotice(list,"#FF4526")
                        // The ticker flips only when there is more than one entry; a single entry
                        // stays still.
                        if (list.size>1){
                            findViewById<NoticeView>(R.id.tvPoint).startFlipping()
                        }
                    }
                }
                Config.Http.dataApi.getByNews(Config.Http.baseRequest)
            }.flatMap {
                uiHandler.post {
                    // An empty news list hides the whole card rather than showing an empty ticker.
                    if (it.data.isEmpty()) {
                        findViewById<LCardView>(R.id.noticeView).visibility = View.GONE
                    } else {
                        findViewById<LCardView>(R.id.noticeView).visibility = View.VISIBLE
                        findViewById<NoticeView>(R.id.tvNotice).addNotice(
                            it.data,
                            "#FF4526"
                        )
                        if (it.data.size>1){
                            findViewById<NoticeView>(R.id.tvNotice).startFlipping()
                        }
                    }
                }
                // The response to this call is the only one passed to onSuccess, and its list of
                // maps goes straight into the adapter.
                Config.Http.dataApi.getCurrentRanking(Config.Http.baseRequest)
            }.compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<ArrayMap<String, String>>>() {
                override fun onSuccess(data: BaseListResult<ArrayMap<String, String>>) {
                    mKeyCustomAdapter.setList(data.data)
                    hideLoading()
                }

                // The loading indicator is closed here too, so it does not stay up whichever of
                // the four requests failed.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                }
            })
    }

    override fun contentViewId() = R.layout.key_customers_activity
}
