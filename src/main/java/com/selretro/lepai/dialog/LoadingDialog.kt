/*
 * A non-cancellable dialog built in code, holding a spinner and a text line. setTitle is
 * redirected to that text line.
 */
package com.selretro.lepai.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The modal "loading" dialog; setTitle sets its message.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    private val message = TextView(context)

    init {
        // Back presses and outside taps do not close it; only code can dismiss it.
        setCancelable(false)
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(message)
        })
    }

    /**
     * Writes into the message view and never calls super, so the window title stays unset.
     */
    override fun setTitle(title: CharSequence?) {
        message.text = title
    }
}
