/*
 * Shows a shop's details from a ShopInfo passed in the fragment arguments. It fills the text views
 * with fallback text, lists the shop images in a RecyclerView that opens a preview on tap, and
 * wires up the call and navigation buttons. newInstance stores the ShopInfo under "shopInfo", and
 * bindEvent reads it back under that same key. If the argument is absent, nothing is bound and
 * shopInfo stays uninitialized.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.majiaqi.lib.common.imp.ISimpleCallback
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.activity.ClientActivity
import com.selretro.lepai.activity.PreviewActivity
import com.selretro.lepai.activity.ShopImageAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.tools.GDMapHelper
import com.selretro.lepai.tools.isNull
import com.pigrun.send.util.UIUtils

class ShopInfoFragment: BaseAppFragment() {
    private val actionSheetTools:ActionSheetTools by lazy { ActionSheetTools() }
    private val gdMapHelper:GDMapHelper by lazy { GDMapHelper() }
    /**
     * Assigned only inside bindEvent's let block. Every listener that reads it is installed after
     * the assignment, so no click can reach it uninitialized.
     */
    private lateinit var  shopInfo:ShopInfo
    override fun initView(): Int {
        return R.layout.shop_info_fragment
    }

    override fun initData() {
    }

    override fun bindEvent() {
        arguments?.getParcelable<ShopInfo>("shopInfo")?.let {
            shopInfo = it
            // The `?:""` turns a null address into an empty string, so isEmpty treats both null
            // and empty as the placeholder case.
            requireView().findViewById<TextView>(R.id.tvAddress).text = if (TextUtils.isEmpty(shopInfo.address?:"")) "暂未设置地址信息" else shopInfo.address?:""
            requireView().findViewById<TextView>(R.id.tvName).text = it.shop_title?:""
            val adapter = ShopImageAdapter(mContext)
            requireView().findViewById<TextView>(R.id.tvCate).text =  it.cate_name?:"暂无分类"
            requireView().findViewById<RecyclerView>(R.id.dataView).adapter = adapter
            // A null image list becomes an empty list, leaving the RecyclerView empty rather than
            // failing.
            adapter.updateData(it.imgs?:arrayListOf())
            requireView().findViewById<TextView>(R.id.business_hours).text = it.getBusinessHours()
            requireView().findViewById<TextView>(R.id.description).text =  it.shop_introductory?:"暂无简介"
            adapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    // Each adapter item is appended to a fixed host prefix. For example, an item
                    // "a.jpg" becomes that host followed by "/a.jpg".
                    val intent = Intent(mContext,PreviewActivity::class.java).putExtra("mFilePath","http://images.example/${adapter.getItem(position)}")
                    startActivity(intent)
                    mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                }
            })
            requireView().findViewById<ImageView>(R.id.btnCall).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    actionSheetTools.showBottomSelectView(mContext, mutableListOf(Label("电话客服"),Label("在线客服")),object : OnItemClickListener<Label>{
                        override fun onItemResult(data: Label) {
                            // Matches on the label text, so these strings must equal the Label
                            // titles built above exactly. Otherwise the tap does nothing.
                            when (data.title) {
                                "电话客服" -> {
                                    UIUtils.call(mContext as FragmentActivity,shopInfo.tel?:"")
                                }
                                "在线客服" -> {
                                    val userId = shopInfo.user_id?:""
                                    val userName = shopInfo.shop_title?:"在线客服"
                                    // Stops before opening chat when isNull flags the empty
                                    // userId, passing it the message shown here.
                                    if (isNull(userId,"未发现客服信息")) return
                                    // The chat target is the IM account looked up from user_id,
                                    // not user_id itself.
                                    val targetUserId = Config.SP.getImAccount(userId)
                                    startActivity(Intent(context,ClientActivity::class.java).putExtra("userId",targetUserId).putExtra("userName",userName))
                                }
                            }
                        }

                    })
                }
            })
            requireView().findViewById<ImageView>(R.id.btnNav).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // When navEnable is false, no location work starts and only the toast is
                    // shown.
                    if (shopInfo.navEnable()) {
                        gdMapHelper.start(object : ISimpleCallback<LocationResult>{
                            override fun result(data: LocationResult) {
                                // The LocationResult passed in is not read. The origin comes from
                                // Config.currentPoint, and the destination is the shop's lat, lng
                                // and address.
                                UIUtils.nav(Config.currentPoint,shopInfo.lat,shopInfo.lng,shopInfo.address?:"")
                            }

                        })
                    } else {
                        toast("暂未设置地址信息，无法导航前往")
                    }
                }

            })
        }
    }



    companion object {
        /**
         * The "shopInfo" key must match the one bindEvent reads, or the fragment shows nothing.
         */
        fun newInstance(shopInfo: ShopInfo): ShopInfoFragment {
            val fragment = ShopInfoFragment()
            val args = Bundle()
            args.putParcelable("shopInfo",shopInfo)
            fragment.arguments = args
            return fragment
        }
    }
}
