/*
 * Shows the gift panel. When its view is bound, it requests the gift list and shows an empty
 * notice if the request fails or the list is empty; otherwise it fills a paged grid of gifts. A
 * tap sends the gift with a count of 1. A long press opens a batch view, and the gift chosen there
 * is sent instead. Before sending, both paths stamp the current user's name, avatar and id onto
 * the gift and hand it to the listener set through setOnViewClickListener. The recharge button
 * forwards to the same listener and closes the panel.
 */
package com.selretro.lepai.live.view.gift

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.imp.ISimpleCallback
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.live.base.BasePanel
import com.selretro.lepai.manager.SPUtils

/**
 * 礼物面板
 */
class ShowGiftPanel : BasePanel() {
    private var mViewPager: GridViewPager? = null
    private var mGiftAdapter: GiftAdapter? = null
    private var giftEmpty: TextView? = null

    override fun initView(): Int {
        return R.layout.gift_dialog_view
    }

    override fun bindView(rootView: View) {
        mViewPager = rootView.findViewById(R.id.viewPager)
        giftEmpty = rootView.findViewById(R.id.giftEmpty)
        rootView.findViewById<TextView>(R.id.recharge).setOnClickListener {
            onViewClickListener?.recharge()
            dismissAllowingStateLoss()
        }



        // The request starts each time bindView runs, and its callbacks change the views found
        // above.
        Config.Http.dataApi.getGifts(Config.Http.baseRequest)
                .compose(bindToLifecycle<BaseListResult<Gift>>())
                .compose(RxUtils.applySchedulers<BaseListResult<Gift>>())
                .subscribe(object : XSubscriber<BaseListResult<Gift>>() {
                    override fun onSuccess(data: BaseListResult<Gift>) {
                        // Each branch sets both visibilities, so the grid and the empty notice are
                        // never shown together.
                        if (data.data.isEmpty()) {
                            giftEmpty?.visibility = View.VISIBLE
                            mViewPager?.visibility = View.GONE
                        } else {
                            giftEmpty?.visibility = View.GONE
                            mViewPager?.visibility = View.VISIBLE
                            // A new adapter is built from the loaded list on every successful
                            // load.
                            mGiftAdapter = GiftAdapter(data.data)
                            mViewPager?.setGVPAdapter(mGiftAdapter)
                            mGiftAdapter?.setOnItemClickListener { view, position, gift ->
                                gift.num = 1
                                gift.userName = Config.SP.chatImName
                                gift.userIcon = SPUtils.loadString("headimgurl", "")
                                gift.userId = SPUtils.loadString("userId", "")
                                onViewClickListener?.click(gift)
                            }
                            mGiftAdapter?.setOnItemLongClickListener { view, position, gift ->
                                BatchGiftView(rootView.context).show(gift, object : ISimpleCallback<Gift>{
                                    override fun result(data: Gift) {
                                        data.userName = Config.SP.chatImName
                                        data.userIcon = SPUtils.loadString("headimgurl", "")
                                        data.userId = SPUtils.loadString("userId", "")
                                        onViewClickListener?.click(data)
                                    }
                                })
                                true
                            }
                        }
                    }

                    override fun onFail(error: NetError) {
                        super.onFail(error)
                        // On failure, the empty notice is shown after the base failure handling.
                        giftEmpty?.visibility = View.VISIBLE
                        mViewPager?.visibility = View.GONE
                    }
                })

    }

    companion object {
        fun newInstance(): ShowGiftPanel {
            val fragment = ShowGiftPanel()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This stays null until setOnViewClickListener is called, and until then the safe calls make
     * taps and recharge forward nothing.
     */
    private var onViewClickListener: OnViewClickListener? = null

    /**
     * Returns this panel so the call can be chained after newInstance.
     */
    fun setOnViewClickListener(onGridViewClickListener: OnViewClickListener?): ShowGiftPanel {
        this.onViewClickListener = onGridViewClickListener
        return this
    }

    interface OnViewClickListener {
        /**
         * 点击礼物项
         * @param gift 礼物项
         */
        fun click(gift: Gift)

        /**
         * 充值
         */
        fun recharge()
    }
}
