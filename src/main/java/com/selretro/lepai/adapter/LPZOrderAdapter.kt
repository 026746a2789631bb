/*
 * Fills each order row of lpz_order_adapter_view from an LPZOrder through BaseQuickAdapter's
 * convert, with null image and text fields replaced by empty strings. Taps on tvPhoneOut are not
 * handled here; they go out through the quick adapter's child click mechanism.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.tools.other.RegularUtils
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LPZOrder

class LPZOrderAdapter : BaseQuickAdapter<LPZOrder, CommonViewHolder>(R.layout.lpz_order_adapter_view) {

    init {
        // Registering the id makes the base adapter forward tvPhoneOut taps to its child click
        // listener.
        addChildClickViewIds(R.id.tvPhoneOut)
    }

    override fun convert(holder: CommonViewHolder, item: LPZOrder) {
        holder.loadImageViewNet(R.id.ivPayInfoLogo, item.img ?: "",R.drawable.zhanwei3,15)
            .setText_2(R.id.tvPayInfoTitle,item.title ?: "")
            .setText_2(R.id.tvPayInfoZTT,item.spec ?: "")
            .setText(R.id.tvPayInfoTitle,item.title)
            .setText(R.id.tvPayInfoPrice,item.pay_price.toString())
            .setText(R.id.tvPayInfoSAT,"${item.payType}支付：")
            .setText(R.id.tvPayInfoAccept,"联系人：${item.address?.name ?: ""}  ${RegularUtils.replaceMobile(item.address?.phone ?: "")}")
            .setText(R.id.tvPayInfoAddress,"${item.address?.sca_name ?: ""}${item.address?.address ?: ""}")
            .setVisible(R.id.tvPhoneOut,item.status == 3)
            .setText(R.id.tvOrderStatus,item.statusName)
    }
}
