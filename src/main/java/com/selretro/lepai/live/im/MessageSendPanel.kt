/*
 * A chat input dialog pinned to the bottom of the screen at full width, with the keyboard shown on
 * open. show(callback) stores the callback and opens the dialog, and each call replaces the
 * callback before. The send button reads the input, trims it, clears it and closes the dialog
 * before calling back.
 */
package com.selretro.lepai.live.im

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog

/**
 * The chat input at the bottom of the viewer's screen: 发送 hands the typed text to the callback, clears the input
 * and closes.
 */
class MessageSendPanel(context: Context) : BaseDialog(context, R.style.BaseDialogStyle1) {
    private var callback: MessageCallback? = null

    interface MessageCallback {
        fun result(msg: String)
    }

    override fun getView(): Int = R.layout.message_send_panel

    override fun reader(context: Context, view: View) {
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        findViewById<TextView>(R.id.btnSend).setOnClickListener {
            val input = findViewById<EditText>(R.id.etMessage)
            // Blank input is not rejected: it reaches the callback as an empty string.
            val text = input.text.toString().trim()
            input.setText("")
            dismiss()
            // The callback runs after dismiss, so the panel is already closing when the text is
            // handled.
            callback?.result(text)
        }
    }

    fun show(callback: MessageCallback) {
        this.callback = callback
        show()
    }
}
