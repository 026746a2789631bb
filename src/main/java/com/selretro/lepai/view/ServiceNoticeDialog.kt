/*
 * A dialog on BaseDialog that shows dialog_service_agreement and reports each button press to
 * simpleCallback as the clicked view's id. The service and privacy buttons leave the dialog open,
 * while cancel and ok dismiss it after the callback returns.
 */
package com.selretro.lepai.view

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog
import com.selretro.lepai.imp.MyOnClickListener

class ServiceNoticeDialog(context: Context, var simpleCallback: MyOnClickListener<Int>): BaseDialog(context) {

    override fun getView(): Int = R.layout.dialog_service_agreement
    override fun reader(context: Context, view: View) {
        findViewById<TextView>(R.id.btnService).setOnClickListener {
            simpleCallback.onClick(it.id)
        }
        findViewById<TextView>(R.id.btnPrivacy).setOnClickListener {
            simpleCallback.onClick(it.id)
        }
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            simpleCallback.onClick(it.id)
            dismiss()
        }
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            simpleCallback.onClick(it.id)
            dismiss()
        }
    }

}
