/*
 * Sets up and runs a camera live push through the Qiniu streaming SDK, with background music and
 * beauty controls. initData keeps the screen on and calls initPushConfig. That method builds the
 * profile and camera setting from the subclass's URL and preview view, prepares the
 * MediaStreamingManager, and applies the beauty level and music volume saved in LiveCache. It then
 * starts the saved music with a spinning music button. Streaming starts on a new thread once the
 * state listener sees READY, and isPlaying follows resume, pause and connection states. The face
 * and music panels change the same manager, mixer and animator.
 */
package com.selretro.lepai.live.base

import android.animation.ObjectAnimator
import android.hardware.Camera
import android.majiaqi.lib.common.activity.CommonActivity
import android.opengl.GLSurfaceView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import com.selretro.lepai.R
import com.selretro.lepai.live.view.CameraPreviewFrameView
import com.selretro.lepai.live.view.FacePanel
import com.selretro.lepai.live.view.music.MusicPickerPanel
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.AudioSourceCallback
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamStatusCallback
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingSessionListener
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.qiniu.pili.droid.streaming.microphone.AudioMixer
import com.qiniu.pili.droid.streaming.microphone.OnAudioMixListener

import java.io.IOException
import java.net.URISyntaxException
import java.nio.ByteBuffer

/**
 * Subclasses supply the publish URL, the preview view and the music button, and all three are read
 * during initData.
 */
abstract class BasePushLiveActivity : CommonActivity() {

    /**
     * Null until initPushConfig builds it, and still null if setup throws first, so every use goes
     * through a safe call.
     */
    protected var mMediaStreamingManager: MediaStreamingManager? = null
    protected var mCameraStreamingSetting: CameraStreamingSetting? = null
    /**
     * Assigned first inside initPushConfig, so any read before initData throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mProfile: StreamingProfile
    private var mAudioMixer: AudioMixer? = null
    internal val TAG = this.javaClass.simpleName
    /**
     * Follows the face panel's open and close, and starts true to match the beauty filter applied
     * at setup.
     */
    protected var mIsNeedFB = true
    /**
     * Set true on resume and on READY, where a background thread writes it, and false on pause,
     * SHUTDOWN, IOERROR and DISCONNECTED.
     */
    protected var isPlaying = true
    /**
     * Created in initPushConfig, and the music panel callbacks check its isPause and isPlay flags
     * before they start or pause anim.
     */
    private var animListener: MyAnimatorUpdateListener? = null
    abstract fun bindPushUrl(): String
    /**
     * Must return a GLSurfaceView, since it is cast when the manager is built; any other view
     * throws there and leaves the manager null.
     */
    abstract fun bindPushView(): CameraPreviewFrameView
    /**
     * This view is spun by anim while music plays.
     */
    abstract fun bindMusicBtn(): View

    override fun onResume() {
        super.onResume()
        isPlaying = true
        // Does nothing if setup failed, because the manager is still null.
        mMediaStreamingManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        isPlaying = false
        // Only the push is paused here; the music mixer and the button animation keep their state.
        mMediaStreamingManager?.pause()
    }


    //初始化直播配置
    private fun initPushConfig() {
        // A bad publish URL or any other failure, except one loading the saved music, skips the
        // rest of setup. Fields assigned before
        // the throw keep their values, and mProfile is assigned before anything can fail.
        try {
            mProfile = StreamingProfile()

            //视频质量设置
            mProfile
                    .setQuicEnable(false)
                    .setAudioQuality(21)
                    .setVideoQuality(22)
                    .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                    .setEncodingSizeLevel(1)
                    .setBitrateAdjustMode(StreamingProfile.BitrateAdjustMode.Auto)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setStreamStatusConfig(StreamingProfile.StreamStatusConfig(3))
                    .setSendingBufferProfile(StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000L))
                    .setPublishUrl(bindPushUrl())

            //设置推流停止时显示的图片
            mProfile.setPictureStreamingResourceId(R.drawable.pause_publish)

            // Only front camera, focus and beauty preview options are set here, and they are
            // applied when prepare runs.
            val setting = CameraStreamingSetting()
            setting
                    //切换前后摄像头的Id. 0表示后置, 1表示前置
                    .setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                    //是否启动连续自动对焦。
                    .setContinuousFocusModeEnabled(true)
                    //设置视频滤镜。
                    .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
                    //设置美颜参数。
                    .setFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 1.0f))
                    //设置预览分辨率。
                    .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                    //设置预览定制比例。
                    .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                    //使用内置的美颜功能。
                    .setBuiltInFaceBeautyEnabled(true)
            mCameraStreamingSetting = setting

            // The software codec type makes both video and audio use software encoding.
            mMediaStreamingManager = MediaStreamingManager(getContext(), bindPushView() as GLSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC)

            // 准备推流
            mMediaStreamingManager?.prepare(mCameraStreamingSetting, mProfile)
            // 设置视频滤镜
            mMediaStreamingManager?.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)

            //设置推流状态监听器。
            mMediaStreamingManager?.setStreamingStateListener(streamingStateListener)
            //推流 session 监听器
            mMediaStreamingManager?.setStreamingSessionListener(streamingSessionListener)
            //推流状态监听器
            mMediaStreamingManager?.setStreamStatusCallback(streamStatusCallback)
            //音频源回调监听器
            mMediaStreamingManager?.setAudioSourceCallback(audioSourceCallback)
            // The saved value is used as a percentage, so 50 gives 0.5 for beauty, whiten and
            // redden alike.
            val faceSeek = LiveCache.getFaceSeek()
            //本地美颜 初始化
            val faceBeautySetting = mCameraStreamingSetting?.getFaceBeautySetting()
            if (faceBeautySetting != null) {
                faceBeautySetting.beautyLevel = (faceSeek / 100f)
                faceBeautySetting.whiten = (faceSeek / 100f)
                faceBeautySetting.redden = (faceSeek / 100f)
                mMediaStreamingManager?.updateFaceBeautySetting(faceBeautySetting)
            }
            //初始化混音器。
            mAudioMixer = mMediaStreamingManager?.audioMixer
            //混音监听
            mAudioMixer?.setOnAudioMixListener(object : OnAudioMixListener {
                override fun onStatusChanged(mixStatus: OnAudioMixListener.MixStatus) {

                    Log.e("背景音乐", mAudioMixer?.isRunning.toString())
                }

                override fun onProgress(progress: Long, duration: Long) {
                }
            })
            // Also read as a percentage, so 40 gives a music gain of 0.4 while the microphone
            // stays at 1.0.
            val musicVolume = LiveCache.getMusicVolume()
            // The listener is added before anim is first used, so this line also creates the
            // animator by calling bindMusicBtn.
            animListener = MyAnimatorUpdateListener(anim)
            anim.addUpdateListener(animListener)
            // An inner try lets a missing or unreadable music file skip only playback and the
            // spin, leaving the push already set up.
            try {
                mAudioMixer?.setFile(LiveCache.getMusicFile(), true)
                mAudioMixer?.setVolume(1.0f, (musicVolume * 1.0f / 100))
                mAudioMixer?.play()
                anim.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: URISyntaxException) {
            // Thrown by setPublishUrl when bindPushUrl gives a malformed address.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs every state change and returns early on a null state; only READY starts anything.
     */
    private val streamingStateListener = StreamingStateChangedListener { streamingState, extra ->
        Log.e(TAG, "streamingState = $streamingState extra = $extra")
        if (streamingState == null) {
            return@StreamingStateChangedListener
        }
        when (streamingState) {
            StreamingState.PREPARING -> {

                Log.e(TAG, "PREPARING")
            }
            StreamingState.READY -> {

                Log.e(TAG, "READY")
                // Each READY starts a new thread, so a second READY calls startStreaming again.
                Thread(object : Runnable {
                    override fun run() {
                        isPlaying = true
                        // 开始推流
                        mMediaStreamingManager?.startStreaming()
                    }
                }).start()
            }
            StreamingState.CONNECTING -> {
                Log.e(TAG, "连接中")
            }
            StreamingState.STREAMING -> {

                Log.e(TAG, "推流中")
            }
            StreamingState.SHUTDOWN -> {
                isPlaying = false
                Log.e(TAG, "直播中断")
            }
            StreamingState.IOERROR -> {
                isPlaying = false
                Log.e(TAG, "网络连接失败")

            }
            StreamingState.OPEN_CAMERA_FAIL -> {

                Log.e(TAG, "摄像头打开失败")
            }
            StreamingState.DISCONNECTED -> {
                isPlaying = false
                Log.e(TAG, "已经断开连接")
            }
            StreamingState.TORCH_INFO -> {

                Log.e(TAG, "开启闪光灯")
            }
        }
    }

    /**
     * No preview size or frame rate is chosen here, since the methods return null and -1.
     */
    private val streamingSessionListener = object : StreamingSessionListener {
        override fun onPreviewSizeSelected(sizes: MutableList<Camera.Size>?): Camera.Size? {
            return null
        }

        override fun onPreviewFpsSelected(fpsList: MutableList<IntArray>?): Int {
            return -1
        }

        override fun onRestartStreamingHandled(code: Int): Boolean {
            Log.i(TAG, "onRestartStreamingHandled")
            // Restarts streaming on a new thread and returns false.
            Thread(object : Runnable {
                override fun run() {
                    mMediaStreamingManager?.startStreaming()
                }
            }).start()
            return false
        }

        override fun onRecordAudioFailedHandled(code: Int): Boolean {
            return false
        }

    }

    /**
     * Reports stream status only to the log; the profile sets the status config interval to 3.
     */
    private val streamStatusCallback = object : StreamStatusCallback {
        override fun notifyStreamStatusChanged(status: StreamingProfile.StreamStatus?) {
            Log.e(TAG, "StreamStatus = $status")

        }
    }

    /**
     * Audio buffers from the source are received and ignored.
     */
    private val audioSourceCallback = object : AudioSourceCallback {
        override fun onAudioSourceAvailable(buffer: ByteBuffer?, size: Int, timestamp: Long, eof: Boolean) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching anim here creates it if setup never reached that point, which calls
        // bindMusicBtn.
        anim.pause()
        mMediaStreamingManager?.destroy()
    }

    override fun initData() {
        // The screen is kept on before setup, and initPushConfig needs the subclass views to exist
        // by now.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initPushConfig()
    }

    //美颜面板
    protected val mFacePanel: FacePanel by lazy {
        // Created on first use, and each call to showFacePanel sets a new event on the same
        // instance.
        FacePanel()
    }

    //音乐选择面板
    protected val mMusicPickerPanel: MusicPickerPanel by lazy {
        MusicPickerPanel()
    }

    //音乐按钮旋转动画
    private val anim by lazy {
        // One turn takes 15000 ms at a linear rate, about 24 degrees per second, and restarts
        // forever.
        val dar = LinearInterpolator()
        ObjectAnimator.ofFloat(bindMusicBtn(), "rotation", 0f, 360f).apply {
            duration = 15000
            interpolator = dar
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
        }
    }

    /**
     * Open and close switch the beauty filter on and off. The slider maps progress 80 to 0.8 for
     * all three beauty values and does not save it to LiveCache, so setup later uses the old saved
     * level.
     */
    protected fun showFacePanel() {
        mFacePanel
                .setEvent(object : FacePanel.Event {
                    override fun open() {
                        mIsNeedFB = true
                        mMediaStreamingManager?.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
                    }

                    override fun close() {
                        mIsNeedFB = false
                        mMediaStreamingManager?.setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE)
                    }

                    override fun seekBar(progress: Int) {
                        //调整本地美颜
                        val faceBeautySetting = mCameraStreamingSetting?.getFaceBeautySetting()
                        if (faceBeautySetting != null) {
                            faceBeautySetting.beautyLevel = (progress / 100f)
                            faceBeautySetting.whiten = (progress / 100f)
                            faceBeautySetting.redden = (progress / 100f)
                            mMediaStreamingManager?.updateFaceBeautySetting(faceBeautySetting)
                        }
                    }

                })
                .show(supportFragmentManager, "FacePanel")
    }

    protected fun showMusicPanel() {
        mMusicPickerPanel
                .setEvent(object : MusicPickerPanel.Event {
                    override fun start() {
                        // Plays only when a mixer exists and is not running, and spins the button
                        // unless the listener reports it paused.
                        if (mAudioMixer != null && mAudioMixer?.isRunning == false) {
                            mAudioMixer?.play()
                            if (animListener != null && !animListener!!.isPause) {
                                anim.start()
                            }
                        }
                    }

                    override fun pause() {
                        // Pauses only a running mixer, and stops the spin only when the listener
                        // reports it playing.
                        if (mAudioMixer != null && mAudioMixer?.isRunning == true) {
                            mAudioMixer?.pause()
                            if (animListener != null && animListener!!.isPlay) {
                                anim.pause()
                            }
                        }
                    }

                    override fun stop() {
                        // Stops the mixer without checking its state, and pauses the button the
                        // same way as pause.
                        mAudioMixer?.stop()
                        if (animListener != null && animListener!!.isPlay) {
                            anim.pause()
                        }
                    }

                    override fun seekBar(progress: Int) {
                        // Saves the volume before applying it, so the next setup starts at this
                        // level; 25 gives a music gain of 0.25.
                        LiveCache.saveMusicVolume(progress)
                        mAudioMixer?.setVolume(1.0f, progress * 1.0f / 100f)
                    }

                    override fun file(filePath: String, progress: Int) {
                        // Volume and path are saved before setFile, so a file that fails here is
                        // still tried at the next setup, where the inner try catches the failure.
                        LiveCache.saveMusicVolume(progress)
                        LiveCache.saveMusicFile(filePath)
                        try {
                            mAudioMixer?.setFile(filePath, true)
                            mAudioMixer?.setVolume(1.0f, progress * 1.0f / 100f)
                            mAudioMixer?.play()
                            if (animListener != null && !animListener!!.isPause) {
                                anim.start()
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                }).show(supportFragmentManager, "MusicPickerPanel")
    }

}
