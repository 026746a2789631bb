/*
 * Shows a shop's videos in a list and opens a full-screen player for a tapped item. newInstance
 * packs a ShopInfo into the arguments. bindEvent reads it back and sets up the adapter with an
 * empty list. initData then fetches the shop's videos by shop_id and fills the adapter. Because
 * initData reads shopInfo, bindEvent must run before it, and any failed or unsuccessful response
 * clears the list and shows the empty view.
 */
package com.selretro.lepai.fragment

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.adapter.ShopVideoAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.bean.ShopVideo
import com.selretro.lepai.video.TikTok2Activity
import kotlinx.android.synthetic.main.shop_video_fragment.*

class ShopVideoFragment : BaseAppFragment() {
    // Nullable, so the ?. calls in initData do nothing if bindEvent returned before creating it.
    private var videosAdapter: ShopVideoAdapter? = null
    private lateinit var shopInfo: ShopInfo

    companion object {
        fun newInstance(shopInfo: ShopInfo): ShopVideoFragment {
            val fragment = ShopVideoFragment()
            val bundle = Bundle()
            bundle.putParcelable("shopInfo", shopInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(): Int {
        return R.layout.shop_video_fragment
    }

    override fun initData() {
        val map = Config.Http.baseRequest
        // shop_id comes from the arguments restored in bindEvent, and this lateinit read throws if
        // that assignment never happened.
        map["shop_id"] = shopInfo.shop_id
        Config.Http.dataApi.getMyVideo(map)
                .compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<ShopVideo>>() {
                    override fun onSuccess(data: BaseListResult<ShopVideo>) {
                        if (data.isSuccess()) {
                            videosAdapter?.setList(data.data)
                            // Tests what the adapter holds after setList rather than the raw
                            // response, so an empty result shows the empty view.
                            if (videosAdapter?.data.isNullOrEmpty()) {
                                empty_view.visibility = View.VISIBLE
                            } else {
                                empty_view.visibility = View.GONE
                            }
                        } else {
                            videosAdapter?.setList(arrayListOf())
                            empty_view.visibility = View.VISIBLE
                            toast(data.msg)
                        }
                    }

                    override fun onFail(error: NetError) {
                        super.onFail(error)
                        videosAdapter?.setList(arrayListOf())
                        empty_view.visibility = View.VISIBLE
                    }
                })
    }

    override fun bindEvent() {
        arguments?.let {
            shopInfo = (it.getParcelable("shopInfo") as? ShopInfo) ?: return
        } ?: return
        videosAdapter = ShopVideoAdapter().apply {
            dataView.adapter = this
            setOnItemClickListener { adapter, view, position ->
                val list = arrayListOf<ShopVideo>()
                // Copies the current items into a fresh list, so the player gets its own list and
                // the tapped position indexes into it.
                list.addAll(videosAdapter?.data ?: arrayListOf())
                TikTok2Activity.start(this@ShopVideoFragment.context, position, list)
            }
            setList(arrayListOf())
        }
    }
}
