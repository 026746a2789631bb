package com.selretro.lepai.live.base

import android.majiaqi.lib.common.activity.CommonActivity
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

/**
 * A screen that plays a room's stream (live or replay) into its SurfaceView with Android's MediaPlayer. The waiting
 * view shows until the stream plays and again while it buffers or fails; urlFinish() is called when it ends.
 */
abstract class BasePullLiveActivity : CommonActivity() {
    private var player: MediaPlayer? = null

    abstract fun bindSurfaceView(): SurfaceView
    abstract fun bindWaitView(): View
    abstract fun bindPullUrl(): String
    abstract fun urlFinish()

    override fun initData() {
        val waitView = bindWaitView()
        waitView.visibility = View.VISIBLE
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        bindSurfaceView().holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                mediaPlayer.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                mediaPlayer.setDisplay(null)
            }
        })
        mediaPlayer.setOnPreparedListener {
            waitView.visibility = View.GONE
            it.start()
        }
        mediaPlayer.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> waitView.visibility = View.VISIBLE
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> waitView.visibility = View.GONE
            }
            false
        }
        mediaPlayer.setOnErrorListener { _, _, _ ->
            waitView.visibility = View.VISIBLE
            true
        }
        mediaPlayer.setOnCompletionListener { urlFinish() }
        try {
            mediaPlayer.setDataSource(bindPullUrl())
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            // An address the player cannot open leaves the waiting view up.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }
}
