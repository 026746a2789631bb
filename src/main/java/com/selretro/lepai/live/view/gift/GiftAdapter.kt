/*
 * The adapter reads the caller's mutable gift list and does not copy it. The click and long-press
 * lambdas are stored by the setters and may stay null. Each holder sets its handlers once, in
 * onCreateViewHolder, and finds the gift at tap time from the holder's current position.
 */
package com.selretro.lepai.live.view.gift

import android.majiaqi.lib.imageloader.ILFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

/**
 * The gift panel's cells: image, name and price in gold. A tap sends the gift, a long press picks a batch of it.
 */
class GiftAdapter(private val gifts: MutableList<Gift>) : RecyclerView.Adapter<GiftAdapter.Holder>() {
    private var onItemClick: ((View, Int, Gift) -> Unit)? = null
    private var onItemLongClick: ((View, Int, Gift) -> Boolean)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemClickListener(listener: (View, Int, Gift) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemLongClickListener(listener: (View, Int, Gift) -> Boolean) {
        onItemLongClick = listener
    }

    override fun getItemCount(): Int = gifts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.gift_adapter_view, parent, false))
        holder.itemView.setOnClickListener {
            // Reads the position when the tap happens, so a row that has moved still sends its own
            // gift. NO_POSITION, as during a removal, ignores the tap.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick?.invoke(it, position, gifts[position])
        }
        holder.itemView.setOnLongClickListener {
            val position = holder.adapterPosition
            // The long press counts as handled only when a listener exists and returns true. With
            // no listener or NO_POSITION, false leaves the press unhandled.
            position != RecyclerView.NO_POSITION && onItemLongClick?.invoke(it, position, gifts[position]) == true
        }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val gift = gifts[position]
        ILFactory.getLoader().loadNet(holder.itemView.findViewById<ImageView>(R.id.ivImage), gift.img ?: "", Config.imageOp)
        holder.itemView.findViewById<TextView>(R.id.tvName).text = gift.name ?: ""
        // gold is a Double, so 10 gold shows as "10.0金币".
        holder.itemView.findViewById<TextView>(R.id.tvGold).text = "${gift.gold}金币"
    }
}
