/*
 * Lists after-sales requests. Each row shows the order number, item counts, total amount, a status
 * label chosen from statusX, and a horizontal strip of product images. Taps on the row's details
 * area and on its single action button go to one BtnClickListener, registered via
 * setOnItemBtnClickListener, together with the bound position. The action button's text and the
 * callback it fires both depend on the status, so one view serves the delete, fill-in and revoke
 * actions. Every bind gives the image strip a new ImageAdapter and a horizontal
 * LinearLayoutManager.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.AfterSerViceEntity

class AfterServiceAdapter(context: Context, resources: MutableList<AfterSerViceEntity.DataBean>, layout: Int) : MJBaseAdapter<AfterSerViceEntity.DataBean>(context, resources, layout) {
    /**
     * Reassigned on each convert call, so it refers only to the image adapter of the row bound
     * most recently.
     */
    private lateinit var mMyOrderItemAdapter : ImageAdapter

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: AfterSerViceEntity.DataBean, position: Int) {
        holder.setText(R.id.tvOrderNumber,"订单编号:" + t.orderno)
            .setText(R.id.tvGoodsIc,"共"+t.good_count+"件")
            .setText(R.id.tvOrderGoodsIc,"共"+t.good_count+"件商品")
            .setText(R.id.tvMoney,t.total_amount.toString())
            .setOnClickListener(R.id.rlDetails, object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    mItemClickListener?.onItemClickDetails(p0!!,position)
                }
            })
        // Each status code maps to a label and an action. Codes -7, -3 and -2 show 删除 and fire
        // onItemClickDel. Code -5 shows 填写 and fires onItemClickWrite. Code -1 shows 撤销 and fires
        // onItemClickCancel. Code -4 and unknown values hide the button. For example, statusX = -5
        // gives the label 待填写物流单号 and a 填写 button. tvWrite is hidden in every branch.
        when(t.statusX){
            -7 ->{//已取消
                holder.setText(R.id.tvOrderStatus, "售后已取消")
                    .setVisible(R.id.tvCancel,true)
                    .setVisible(R.id.tvWrite,false)
                    .setText(R.id.tvCancel, "删除")
                    .setOnClickListener(R.id.tvCancel,object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            mItemClickListener?.onItemClickDel(p0!!,position)
                        }
                    })
            }
            -5 ->{//待填写物流单号
                holder.setText(R.id.tvOrderStatus,"待填写物流单号")
                    .setVisible(R.id.tvCancel,true)
                    .setVisible(R.id.tvWrite,false)
                    .setText(R.id.tvCancel, "填写")
                    .setOnClickListener(R.id.tvCancel,object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            mItemClickListener?.onItemClickWrite(p0!!,position)
                        }
                    })
            }
            -4 ->{//售后待退款
                // Every branch sets the visibility of both buttons, so what is shown follows
                // statusX alone.
                holder.setText(R.id.tvOrderStatus,"售后待退款")
                    .setVisible(R.id.tvCancel,false)
                    .setVisible(R.id.tvWrite,false)
            }
            -3 ->{//售后已驳回
                holder.setText(R.id.tvOrderStatus,"售后已驳回")
                    .setVisible(R.id.tvCancel,true)
                    .setVisible(R.id.tvWrite,false)
                    .setText(R.id.tvCancel, "删除")
                    .setOnClickListener(R.id.tvCancel,object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            mItemClickListener?.onItemClickDel(p0!!,position)
                        }
                    })
            }
            -2 ->{//售后已完成
                holder.setText(R.id.tvOrderStatus,"售后已完成")
                    .setVisible(R.id.tvCancel,true)
                    .setVisible(R.id.tvWrite,false)
                    .setText(R.id.tvCancel, "删除")
                    .setOnClickListener(R.id.tvCancel,object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            mItemClickListener?.onItemClickDel(p0!!,position)
                        }
                    })
            }
            -1 ->{//售后申请中
                holder.setText(R.id.tvOrderStatus,"售后申请中")
                    .setVisible(R.id.tvCancel,true)
                    .setVisible(R.id.tvWrite,false)
                    .setText(R.id.tvCancel, "撤销")
                    .setOnClickListener(R.id.tvCancel,object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            mItemClickListener?.onItemClickCancel(p0!!,position)
                        }
                    })
            }
            else -> {
                holder.setText(R.id.tvOrderStatus,"未知数据")
                    .setVisible(R.id.tvCancel,false)
                    .setVisible(R.id.tvWrite,false)
            }
        }
        // The new ImageAdapter starts with an empty list. The images arrive through updateData at
        // the end of convert.
        val data: MutableList<String> = arrayListOf()
        mMyOrderItemAdapter = ImageAdapter(mContext, data, R.layout.adapter_image_view)
        val rvList: RecyclerView = holder.getView(R.id.rvImage)

        // A horizontal LinearLayoutManager lays the images out in one scrolling row. Nested
        // scrolling is switched off so the inner list does not take over scroll handling from its
        // parent.
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvList.layoutManager = layoutManager
        rvList.adapter = mMyOrderItemAdapter
        rvList.isNestedScrollingEnabled = false
        val animator: RecyclerView.ItemAnimator? = rvList.itemAnimator
        // A change duration of zero stops change animations from playing when the strip's data is
        // updated.
        animator?.changeDuration = 0
        mMyOrderItemAdapter.updateData(t.shop_imgs as MutableList<String>)



    }
    private var mItemClickListener: BtnClickListener? = null

    //设置 Recycler_Child_Click(控件) 的监听
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }

    /**
     *
     * 监听 Recycler_Child_Click(控件)  接口
     * 根据需求添加
     */
    interface BtnClickListener {
        /**
         * Each callback receives the tapped view and the adapter position captured when the row
         * was bound. onItemClickDetails fires for any status; the other three fire from tvCancel
         * depending on statusX.
         */
        fun  onItemClickDetails(view: View, position: Int)
        fun  onItemClickWrite(view: View, position: Int)
        fun  onItemClickDel(view: View, position: Int)
        fun  onItemClickCancel(view: View, position: Int)
    }
}
