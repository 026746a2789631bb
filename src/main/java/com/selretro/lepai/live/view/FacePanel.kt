/*
 * Two controls drive the beauty filter through the Event given to setEvent. The checkbox state is
 * kept in isOpen, and the level is kept in LiveCache. Without an Event, changes are still recorded
 * and saved but nothing is notified.
 */
package com.selretro.lepai.live.view

import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import com.selretro.lepai.R
import com.selretro.lepai.live.base.BasePanel
import com.selretro.lepai.live.base.LiveCache

/**
 * The anchor's beauty settings: the filter on or off, and its level 0–100, which is saved for the next show.
 */
class FacePanel : BasePanel() {
    private var event: Event? = null
    /**
     * Starts true and outlives the view, so a panel that is bound again restores the last checkbox
     * state for as long as this object lives.
     */
    private var isOpen = true

    interface Event {
        fun open()
        fun close()
        fun seekBar(progress: Int)
    }

    fun setEvent(event: Event): FacePanel {
        this.event = event
        return this
    }

    override fun initView(): Int = R.layout.face_panel

    override fun bindView(rootView: View) {
        val cbBeauty = rootView.findViewById<CheckBox>(R.id.cbBeauty)
        // Set before the listener is attached, so restoring the state calls neither open nor
        // close.
        cbBeauty.isChecked = isOpen
        cbBeauty.setOnCheckedChangeListener { _, checked ->
            isOpen = checked
            if (checked) event?.open() else event?.close()
        }
        val seekBar = rootView.findViewById<SeekBar>(R.id.seekBar)
        // Restored before the listener is attached. The fromUser check also keeps changes made in
        // code from saving or calling seekBar.
        seekBar.progress = LiveCache.getFaceSeek()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    LiveCache.saveFaceSeek(progress)
                    event?.seekBar(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }
}
