/*
 * Shows a yes/no AlertDialog with the given message and routes each button to its callback.
 */
package com.selretro.lepai.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Asks to confirm: 确定 calls onStart, 取消 onCancel.
 */
class BtnDialog(private val context: Context) {

    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }

    /**
     * Each call builds a new dialog; text becomes the message, and there is no title.
     */
    fun showView(text: String, event: DialogEvent) {
        AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton("确定") { _, _ -> event.onStart() }
            .setNegativeButton("取消") { _, _ -> event.onCancel() }
            .show()
    }
}
