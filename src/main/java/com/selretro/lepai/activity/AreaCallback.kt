/*
 * Once the area data loads, makes the address field open the picker with that data; on error only
 * a toast is shown, so the field gets no listener.
 */
package com.selretro.lepai.activity

import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.imp.BaseCallback
import com.lljjcoder.citypickerview.model.JsonArea

class AreaCallback(val activity: HelperMarketApplyActivity) : BaseCallback<JsonArea> {
    override fun onSuccess(t: JsonArea) {
        activity.findViewById<TextView>(R.id.tvAddress).setOnClickListener(AddressClickListener(this, t))
    }

    override fun onError(message: String) {
        activity.toast(message)
    }
}
