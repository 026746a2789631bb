/*
 * Shows a non-cancelable dialog with an image that Glide loads from a URL, plus two buttons.
 * btnCancel calls onCancel and btnOk calls onStart, and each then dismisses. setRightBtn relabels
 * btnOk and returns the dialog, so it can be chained before showView.
 */
package com.selretro.lepai.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog

/**二维码图片
 */
class QrCodeDialog(context: Context) :
    BaseDialog(context, R.style.BaseDialogStyle1) {

    private var urlString=""
    private var fileName=""
    private var listener: DialogEvent? = null

    override fun reader(
        context: Context?,
        view: View?
    ) {
        setCancelable(false)
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }

    override fun getView(): Int = R.layout.qr_code_view

    /**
     * Returns this, so a call such as setRightBtn(label).showView(url, name, listener) works in
     * one chain.
     */
    fun setRightBtn(str:String):QrCodeDialog{
         findViewById<TextView>(R.id.btnOk)?.apply {
             text = str
         }
        return this
    }


    /**
     * url 链接地址
     * fileName 二维码名称
     */
    fun showView(url: String,fileName:String, listener: DialogEvent?) {
        // While already showing, the URL, name and listener are not replaced and no new load
        // starts.
        if (!isShowing) {
            this.listener = listener
            this.urlString=url
            this.fileName=fileName
            // Glide.with(view) ties the request to the lifecycle of the view's host.
            Glide.with(findViewById<ImageView>(R.id.description)).load(urlString)
                .into(findViewById<ImageView>(R.id.description))
            show()
        }
    }

    interface DialogEvent {
        fun onStart()

        /**
         * 取消
         */
        fun onCancel()
    }
}
