/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves binding to the
 * subclass's convert. It holds the data list by reference, and every change goes through
 * notifyDataSetChanged, so all rows are rebound. Click and long-click listeners are attached to a
 * row only when it is bound, using the position at that time.
 */
package com.selretro.lepai.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class MJBaseAdapter<T>(private val mContext: Context, private var mResource: MutableList<T>, private val mLayoutId: Int) : RecyclerView.Adapter<MJBaseViewHolder>() {
    private var mItemClickListener: MJItemClickListener? = null
    private var mLongItemClickListener: MJLongItemClickListener? = null

    /**
     * 获取数据
     */
    val resource: MutableList<T>
        get() = mResource

    /**
     * 更新数居源
     *
     * @param data
     */
    fun updateData(data: MutableList<T>) {
        // Keeps the caller's list itself, so later appendData calls add to that same list.
        mResource = data
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     *
     * @param data
     */
    fun appendData(data: List<T>) {
        // Mutates the held list in place, so it must support addAll.
        mResource.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     *
     * @param data
     */
    fun appendData(data: T) {
        mResource.add(data)
        notifyDataSetChanged()
    }

    /**
     * 获取数据源某个item
     *
     * @param position
     * @return
     */
    fun getItem(position: Int): T {
        // Throws IndexOutOfBoundsException for a position outside 0 until the list size.
        return mResource[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MJBaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(mLayoutId, parent, false)
        return MJBaseViewHolder(view)

    }

    override fun getItemCount(): Int {
        return mResource.size
    }

    override fun onBindViewHolder(holder: MJBaseViewHolder, position: Int) {
        convert(mContext, holder, mResource[position], position)
        if (null != mItemClickListener) {
            // A listener set after rows are bound reaches them only when they are rebound.
            holder.mItemView.setOnClickListener { view -> mItemClickListener!!.onItemClick(view, position) }
        }
        if (null != mLongItemClickListener) {
            holder.itemView.setOnLongClickListener { view ->
                mLongItemClickListener!!.onLongItemClick(view, position)
                // Returning true consumes the long press so no click follows it.
                true
            }
        }
    }

    /**
     * item绑定数据及item的子控件
     *
     * @param mContext
     * @param holder
     * @param data
     * @param position
     */
    protected abstract fun convert(mContext: Context, holder: MJBaseViewHolder, data: T, position: Int)

    /**
     * Explicit JVM names stop these accessors from clashing with setOnItemClickListener below.
     */
    var onItemClickListener: MJItemClickListener?
        @JvmName("itemClickListener") get() = mItemClickListener
        @JvmName("itemClickListener") set(listener) { mItemClickListener = listener }

    fun setOnItemClickListener(listener: MJItemClickListener) {
        mItemClickListener = listener
    }

    fun setOnLongItemClickListener(listener: MJLongItemClickListener) {
        mLongItemClickListener = listener
    }

    interface MJItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    interface MJLongItemClickListener {
        fun onLongItemClick(view: View, position: Int)
    }
}
