/*
 * A panel that asks for an amount and passes the typed text to a Callback when it is positive.
 * hintText and setCallback return the panel for chaining and belong before it is shown, since
 * bindView reads the hint from arguments and the OK button reads callback.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.tools.other.ToastHelper
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.live.base.BasePanel
import com.selretro.lepai.tools.ZeroEditInputFilter

class NumberSettingView: BasePanel() {
    private var tvContent : TextView ?= null
    private var callback :Callback ?= null

    interface Callback {
        fun onResult(number:String)
    }

    fun hintText(hint : String):NumberSettingView{
        val bundle = Bundle()
        bundle.putString("hint", hint)
        arguments = bundle
        return this
    }

    fun setCallback(callback: Callback):NumberSettingView{
        this.callback = callback
        return this
    }

    override fun initView(): Int {
        return R.layout.number_setting_view
    }

    override fun bindView(rootView: View) {
        tvContent = rootView.findViewById(R.id.tvContent)
        tvContent?.filters = arrayOf<InputFilter>(ZeroEditInputFilter(2))
        // A missing or empty hint leaves the layout's own hint in place.
        val string = arguments?.getString("hint") ?: ""
        if ( string.isNotEmpty()){
            tvContent?.hint = string
        }
        rootView.findViewById<TextView>(R.id.tvPanelCancel).setOnClickListener {
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.tvPanelOk).setOnClickListener {
            // Empty input becomes "0", which fails the > 0 check and shows the toast; e.g. "12.5"
            // passes, goes to the callback unchanged, and the panel closes. With no callback set,
            // a valid amount just closes the panel.
            var content = tvContent?.text.toString()
            if ( content.isEmpty()){
                content = "0"
            }
            if ( content.toDouble() > 0){
                callback?.onResult(content)
                dismiss()
            }else{
                ToastHelper.DEFAULT.show("请填写数额后，重试")
            }
        }
    }
}
