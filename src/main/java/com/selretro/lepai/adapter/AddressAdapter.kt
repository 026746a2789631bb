/*
 * Renders saved addresses as rows showing name, phone, the region joined to the street address,
 * and a default badge. Taps on each row's edit icon go to a listener that callers register through
 * setOnItemBtnClickListener.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.MyAddressEntity

class AddressAdapter(context: Context) : MJBaseAdapter<MyAddressEntity.DataBean>(context, mutableListOf<MyAddressEntity.DataBean>(), R.layout.adapter_address) {
    /**
     *
     * 监听item点击按钮的接口
     *
     */
    interface BtnClickListener {
        fun onItemClicks(view: View, position: Int)
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MyAddressEntity.DataBean, position: Int) {
        // The badge shows only when is_default equals 1. The address line is sca_name followed
        // directly by address, with no separator between them.
        holder.setText(R.id.tvName,t.name.toString())
            .setText(R.id.tvPhone,t.phone.toString())
            .setText(R.id.tvAddress,t.sca_name.toString()+t.address)
            .setVisible(R.id.tvDefault, t.is_default == 1)

        //编辑地址
        holder.getView<ImageView>(R.id.rlEdit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With no listener registered the tap does nothing. The position passed on is the
                // one captured when this row was bound.
                mItemClickListener?.onItemClicks(view, position)
            }
        })
    }

    private var mItemClickListener: BtnClickListener? = null

    //设置按钮的监听
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

}
