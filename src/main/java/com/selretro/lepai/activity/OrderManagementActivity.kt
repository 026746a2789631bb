/*
 * Shows an order-management screen with two tabs that swap MentionFragment and DeliveryFragment
 * inside R.id.middleFlt. initData opens the Mention tab and highlights its label. Each tab click
 * resets both labels through textColorBG, highlights the tapped label, then toggles its fragment.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selretro.lepai.BaseAppChildActivity
import com.selretro.lepai.R
import com.selretro.lepai.fragment.DeliveryFragment
import com.selretro.lepai.fragment.MentionFragment

/***
 *@describe 订单管理
 ******/
class OrderManagementActivity : BaseAppChildActivity() {

    override fun initView(): Int = R.layout.activity_order_management

    /**
     * Supplies R.id.middleFlt to the base class as the fragment container.
     */
    override fun getContentId(): Int = R.id.middleFlt

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvMention).setOnClickListener {
            // Both labels are reset first so that only the tapped one keeps the theme color.
            textColorBG()
            findViewById<TextView>(R.id.tvMention).setTextColor(ContextCompat.getColor(mContext,R.color.colorThemeLight))
            toggleFragment(MentionFragment::class.java)
        }
        findViewById<TextView>(R.id.tvDelivery).setOnClickListener {
            textColorBG()
            findViewById<TextView>(R.id.tvDelivery).setTextColor(ContextCompat.getColor(mContext,R.color.colorThemeLight))
            toggleFragment(DeliveryFragment::class.java)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvMention).setTextColor(ContextCompat.getColor(mContext,R.color.colorThemeLight))
        toggleFragment(MentionFragment::class.java)
    }

    /**
     * Sets both tab labels back to color_3; the callers recolor the chosen one afterwards.
     */
    fun textColorBG(){
        findViewById<TextView>(R.id.tvMention).setTextColor(ContextCompat.getColor(mContext,R.color.color_3))
        findViewById<TextView>(R.id.tvDelivery).setTextColor(ContextCompat.getColor(mContext,R.color.color_3))
    }
}
