/*
 * Shows a non-cancelable prompt that displays an amount after "x". Its only button, tvBottom,
 * calls onStart and then dismisses.
 */
package com.selretro.lepai.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog

/**红包提示
 */
class RedPacketDialog(context: Context) :
    BaseDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null
    private var tvJInD: TextView? = null

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        // Cached once in reader so showView can set the text later; if the lookup gives null, the
        // text update is skipped.
        tvJInD = view?.findViewById<TextView>(R.id.tvJInD)
        view?.findViewById<TextView>(R.id.tvBottom)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }

    override fun getView(): Int = R.layout.dialog_red_packet

    fun showView(jifen:String,listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            // For example, jifen "50" shows as "x 50".
            tvJInD?.apply { text="x $jifen" }
            show()
        }
    }

    interface DialogEvent {
        fun onStart()
    }
}
