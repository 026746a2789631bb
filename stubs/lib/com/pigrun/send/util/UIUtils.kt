// Replacement of pigrun UIUtils (no registry serves it): resource look-ups on the app context, dialling,
// navigation through a map app, and product details HTML in a WebView.
package com.pigrun.send.util

import android.content.Intent
import android.graphics.drawable.Drawable
import android.majiaqi.lib.XConf
import android.net.Uri
import android.webkit.WebView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object UIUtils {
    fun getColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(XConf.context, colorRes)

    fun getDrawable(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(XConf.context, res)

    /** Opens the dialler on phone. */
    fun call(activity: FragmentActivity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    /**
     * Opens a map app on the destination (lat, lng) named address; the map app routes from the device's own location.
     * start is the caller's current point, taken as passed (its type is the app's, which a library cannot name).
     */
    @Suppress("UNUSED_PARAMETER")
    fun nav(start: Any?, lat: Double, lng: Double, address: String) {
        val uri = Uri.parse("geo:$lat,$lng?q=$lat,$lng(${Uri.encode(address)})")
        XConf.context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    object Web {
        /** Shows an HTML fragment at the screen's width, its images no wider than the page. */
        fun createProductDetails(webView: WebView, html: String) {
            val page = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                "<style>img{max-width:100%;height:auto;}</style></head><body>$html</body></html>"
            webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
        }
    }
}
