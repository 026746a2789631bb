package com.selretro.lepai.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {

    /** Opens the dialer with the number filled in. */
    fun callPhone(context: Context, phone: String) {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
