/*
 * Shows a non-cancelable dialog for choosing one of four pay methods and reports the chosen code
 * to a DialogEvent. Each of the four checkboxes clears all boxes through isNO, re-checks itself
 * and stores its companion code in payType. Every showView call resets the choice to wx and sets
 * whether the gold and ccb rows are visible. Pressing tvPay sends payType to the listener and
 * dismisses, except that wx goes through WxPayHelper().judgeCanGo() first.
 */
package com.selretro.lepai.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseDialog
import com.selretro.lepai.wxapi.WxPayHelper

/**支付方式
 */
class PayTypeDialog(context: Context) :
    BaseDialog(context ) {

    /**
     * Set only by showView; while null, tvPay just dismisses.
     */
    private var listener: DialogEvent? = null
    /**
     * Holds one of the companion codes; showView resets it to wx ("3") before each showing.
     */
    private var payType = ""

    companion object {
        const val gold = "1"
        const val wx = "3"
        const val ali = "2"
        const val ccb = "4"
    }

    override fun reader(context: Context?, view: View?) {
        // The back key does not close the dialog; only the rlBg tap or a successful tvPay does.
        setCancelable(false)
        view?.findViewById<RelativeLayout>(R.id.rlBg)?.setOnClickListener { dismiss() }
        // A no-op handler, so a tap on llContainer is taken by this listener and not treated as a
        // background tap.
        view?.findViewById<LinearLayout>(R.id.llContainer)?.setOnClickListener { }
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            // For wx, the listener is called and the dialog closed only when judgeCanGo returns
            // true; otherwise the dialog stays open with wx still selected.
            if (TextUtils.equals(payType, wx)) {
                if (WxPayHelper().judgeCanGo()) {
                    listener?.onPayType(payType)
                    dismiss()
                }
            } else {
                listener?.onPayType(payType)
                dismiss()
            }
        }
        // A tap toggles a CheckBox, so re-checking it after isNO keeps the tapped box checked even
        // if it was already on, and exactly one box ends up checked.
        findViewById<CheckBox>(R.id.cbWXPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            payType = wx
        }
        findViewById<CheckBox>(R.id.cbALiPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbALiPay).isChecked = true
            payType = ali
        }
        findViewById<CheckBox>(R.id.cbJDPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbJDPay).isChecked = true
            payType = gold
        }
        findViewById<CheckBox>(R.id.ccbPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.ccbPay).isChecked = true
            payType = ccb
        }
    }

    override fun getView(): Int = R.layout.dialog_pay_type

    fun showView(listener: DialogEvent?) {
        // Default form: gold row shown, ccb row hidden.
        showView(listener,true,false)
    }

    fun showView(listener: DialogEvent?,showCCb:Boolean) {
        showView(listener,true,showCCb)
    }

    fun showView(listener: DialogEvent?,showGold:Boolean,showCCb:Boolean) {
        // While already showing, the call is ignored and the earlier listener is kept.
        if (!isShowing) {
            this.listener = listener
            isNO()
            if (showGold) {
                findViewById<LinearLayout>(R.id.goldView).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.goldView).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            }
            if (showCCb) {
                findViewById<LinearLayout>(R.id.ccbView).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ccbView).visibility = View.GONE
            }
            // Whatever the flags, each showing starts with wx checked and payType "3", the same
            // value as the companion wx.
            findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            payType="3"
            show()
        }
    }

    private fun isNO() {
        findViewById<CheckBox>(R.id.cbWXPay).isChecked = false
        findViewById<CheckBox>(R.id.cbALiPay).isChecked = false
        findViewById<CheckBox>(R.id.cbJDPay).isChecked = false
        findViewById<CheckBox>(R.id.ccbPay).isChecked = false
    }

    interface DialogEvent {
        fun onPayType(type: String)
    }
}
