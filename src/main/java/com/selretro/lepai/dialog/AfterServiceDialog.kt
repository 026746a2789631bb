package com.selretro.lepai.dialog

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

/**
 * Asks for the courier number of the goods sent back: 确定 calls onStart with the text typed,
 * 取消 onCancel.
 */
class AfterServiceDialog(private val context: Context) {

    interface DialogEvent {
        fun onStart(text: String)
        fun onCancel()
    }

    fun showView(event: DialogEvent) {
        val input = EditText(context)
        input.hint = "请填写快递单号"
        AlertDialog.Builder(context)
            .setTitle("填写物流单号")
            .setView(input)
            .setPositiveButton("确定") { _, _ -> event.onStart(input.text.toString()) }
            .setNegativeButton("取消") { _, _ -> event.onCancel() }
            .show()
    }
}
