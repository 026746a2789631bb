package com.selretro.lepai.video

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dueeeke.videoplayer.player.VideoView

/**
 * A screen that plays video in one VideoView (mVideoView, made by the subclass): it shows getLayoutResId(), titled
 * getTitleResId(), calls initView(), and pauses, resumes and releases the player with the screen.
 * T is the VideoView type; its bound is View because the Java subclasses name VideoView raw.
 */
abstract class BaseActivity<T : View> : AppCompatActivity() {

    @JvmField
    protected var mVideoView: T? = null

    @JvmField
    protected var mContext: Activity? = null

    protected abstract fun getLayoutResId(): Int

    protected abstract fun getTitleResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(getLayoutResId())
        setTitle(getTitleResId())
        initView()
    }

    /** Sets up the screen's views; subclasses call super. */
    protected open fun initView() {
    }

    /** Lets the content draw under a transparent status bar. */
    protected fun setStatusBarTransparent() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onPause() {
        super.onPause()
        (mVideoView as? VideoView<*>)?.pause()
    }

    override fun onResume() {
        super.onResume()
        (mVideoView as? VideoView<*>)?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        (mVideoView as? VideoView<*>)?.release()
    }
}
