/*
 * Shows local music files in a horizontal list, marks the one saved in LiveCache as selected, and
 * passes every play, pause, stop, pick and volume action to the Event the host sets through
 * setEvent. The track list is built inside a Flowable, passed through RxUtils.applySchedulers, and
 * handed to the adapter in onSuccess. A click on a track updates the adapter's selection and the
 * title before calling Event.file. All Event calls use a null-safe call, so actions taken before
 * setEvent do nothing.
 */
package com.selretro.lepai.live.view.music

import android.graphics.Color
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.text.TextUtils
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.live.base.BasePanel
import com.selretro.lepai.live.base.LiveCache
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class MusicPickerPanel : BasePanel() {
    private var tvTitle: TextView? = null
    private var musicAdapter: MusicAdapter? = null
    private var event: Event? = null

    override fun initView(): Int = R.layout.music_picker_panel
    override fun bindView(rootView: View) {
        rootView.findViewById<RecyclerView>(R.id.dataView).run {
            layoutManager = LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
            musicAdapter = MusicAdapter()
            adapter = musicAdapter
        }
        tvTitle = rootView.findViewById(R.id.tvTitle)
        val seekBar = rootView.findViewById<SeekBar>(R.id.seekBar)
        seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so a change made in code reaches the host the same way
                // as a drag by the user.
                event?.seekBar(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // This is assigned after the listener is attached, so the restored volume passes through
        // onProgressChanged when it differs from the current progress.
        seekBar.progress = LiveCache.musicVolume
        // Load local music and mark the one currently saved as selected
        Flowable.create<List<Music>>({
            val list = LocalMusicUtils().loadMusic()
            // Every track whose path equals the saved file gets checked; if several match, the
            // title uses the first one.
            LiveCache.musicFile.let {
                list.forEach { music ->
                    if (TextUtils.equals(music.path, it)){
                        music.check = true
                    }
                }
            }
            // Emits the list once and never signals completion.
            it.onNext(list)
        } ,BackpressureStrategy.ERROR)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<List<Music>>() {
                    override fun onSuccess(data: List<Music>) {
                        musicAdapter?.setList(data)
                        // Title example: with a checked track named Rain the text becomes
                        // 背景音乐【Rain】, and with none checked it stays 背景音乐.
                        data.firstOrNull { it.check }.let {
                            tvTitle?.text = "背景音乐"+if (it != null) "【${it.name}】" else ""
                        }
                    }
                })
        musicAdapter?.setOnItemClickListener { adapter, _, position ->
            musicAdapter?.chose(position)
            // chose has already cleared every other flag, so after a click only this row is
            // highlighted.
            val music = adapter.getItem(position) as Music
            tvTitle?.text = "背景音乐"+if (music != null) "【${music.name}】" else ""
            // A null path is sent as an empty string; the progress sent is the current seek bar
            // value, which starts from LiveCache.musicVolume.
            event?.file(music.path?:"",seekBar.progress)
        }
        rootView.findViewById<TextView>(R.id.btnStart).setOnClickListener {
            event?.start()
        }
        rootView.findViewById<TextView>(R.id.btnPause).setOnClickListener {
            event?.pause()
        }
        rootView.findViewById<TextView>(R.id.btnStop).setOnClickListener {
            event?.stop()
        }
    }
    private class MusicAdapter : BaseQuickAdapter<Music,CommonViewHolder>(R.layout.live_music_adapter_view){
        /**
         * A checked item gets a translucent light background; every other item gets a transparent
         * one.
         */
        override fun convert(holder: CommonViewHolder, item: Music) {
            holder.setText(R.id.tvName, item.name)
                    .setBackgroundColor(R.id.rootView, Color.parseColor(if (item.check) "#50F6F6F6" else "#00000000"))
        }
        /**
         * Clears all flags before setting the one at position, so at most one item stays selected;
         * position must lie within data.
         */
        fun chose(position: Int){
            for (item in data){
                item.check = false
            }
            data[position].check = true
            notifyDataSetChanged()
        }

    }
    /**
     * Returns the panel so the call can be chained; a later call replaces the earlier listener.
     */
    fun setEvent(event: Event): MusicPickerPanel{
        this.event = event
        return this
    }
    /**
     * In both file and seekBar, progress is the seek bar's current value.
     */
    interface Event{
        fun start()
        fun pause()
        fun stop()
        fun file(filePath: String, progress: Int)
        fun seekBar(progress: Int)
    }
}
