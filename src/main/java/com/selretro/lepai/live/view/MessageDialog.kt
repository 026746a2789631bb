package com.selretro.lepai.live.view

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog

/**
 * A message with 取消 and the right button (确定 unless setRightBtn names it); with singleBtn only the right button
 * shows. The right button calls onTrue, 取消 onCancel; either closes the dialog.
 */
class MessageDialog(context: Context) : BaseDialog(context, R.style.BaseDialogStyle1) {
    private var listener: DialogEvent? = null

    interface DialogEvent {
        fun onTrue()
        fun onCancel()
    }

    override fun getView(): Int = R.layout.message_dialog

    override fun reader(context: Context, view: View) {
        setCancelable(false)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            dismiss()
            listener?.onTrue()
        }
    }

    fun setRightBtn(text: String): MessageDialog {
        findViewById<TextView>(R.id.btnOk).text = text
        return this
    }

    fun showView(listener: DialogEvent?, singleBtn: Boolean, message: String) {
        this.listener = listener
        findViewById<TextView>(R.id.tvContent).text = message
        findViewById<TextView>(R.id.btnCancel).visibility = if (singleBtn) View.GONE else View.VISIBLE
        show()
    }
}
