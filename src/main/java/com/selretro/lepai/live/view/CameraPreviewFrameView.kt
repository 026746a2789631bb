package com.selretro.lepai.live.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet

/**
 * The anchor's camera preview; the streaming manager draws into it.
 */
class CameraPreviewFrameView(context: Context, attrs: AttributeSet?) : GLSurfaceView(context, attrs)
