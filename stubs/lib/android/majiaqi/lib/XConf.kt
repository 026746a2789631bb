// Replacement of the maker's base library (android.majiaqi.lib, not published): the application context, set by the app.
package android.majiaqi.lib

import android.content.Context

object XConf {
    lateinit var context: Context
}
