package com.selretro.lepai.merchant

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.CommonTabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.selretro.lepai.R
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.MerchantCenterActivity
import com.selretro.lepai.idleUntil
import com.uuzuche.lib_zxing.activity.CaptureFragment
import java.io.File
import com.selretro.lepai.manager.SPUtils
import java.util.WeakHashMap
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen on one of its tabs (0 home ... 3 personal), as the user reaches it after signing in. */
fun mainTab(position: Int): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<CommonTabLayout>(R.id.mainBottom).currentTab = position
    // the main screen saves the user info (its userType decides the merchant entry) when it arrives
    idleUntil { SPUtils.loadString("userType", "").isNotEmpty() }
    return main
}

/** Grants the camera, as the user would when the permission dialog asks. */
fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

/** Clicks the view and opens the screen it starts, as Android would; other started intents (permission requests) are
 *  passed over. */
fun <T : Activity> View.opens(cls: Class<T>): T {
    val from = context as Activity
    performClick()
    return next(from, cls)
}

fun <T : Activity> next(from: Activity, cls: Class<T>): T {
    var intent: Intent? = null
    idleUntil {
        intent = shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == cls.name }
        intent != null
    }
    return Robolectric.buildActivity(cls, intent).setup().also { controllers[it.get()] = it }.get()
}

private val controllers = WeakHashMap<Activity, ActivityController<*>>()

/** The user comes back to this screen from the one it started. */
fun Activity.comeBack() {
    controllers.getValue(this).pause().resume()
    idleUntil { true }
}

/** The merchant centre, entered from the personal tab by a signed-in merchant. */
fun merchantCentre(): MerchantCenterActivity =
    mainTab(3).view(R.id.llMerchantCenter).opens(MerchantCenterActivity::class.java).also { centre ->
        idleUntil { centre.findViewById<TextView>(R.id.tvTotalMoney).text.isNotEmpty() }
    }

fun Activity.view(id: Int): View = findViewById(id)

fun View.view(id: Int): View = findViewById(id)

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.text(id: Int): String = window.decorView.text(id)

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun View.rows(id: Int = R.id.dataView): Int = findViewById<RecyclerView>(id).adapter!!.itemCount

fun Activity.rows(id: Int = R.id.dataView): Int = window.decorView.rows(id)

/** The view of the row at position, laid out as the list shows it. */
fun View.row(position: Int, id: Int = R.id.dataView): View {
    val list = findViewById<RecyclerView>(id)
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 720, 4000)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun Activity.row(position: Int, id: Int = R.id.dataView): View = window.decorView.row(position, id)

/** The page the activity shows of those it swaps in and out. */
fun FragmentActivity.shownPage(): View = supportFragmentManager.fragments.first { it.isVisible }.requireView()

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun awaitToast(text: String) {
    idleUntil { toast() == text }
}

private fun showing(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

private fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text && isShown -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Taps the row or button with this text in the dialog on top (a sheet, a picker, a confirmation). */
fun tapInDialog(text: String) {
    var view: View? = null
    idleUntil {
        view = showing().reversed().firstNotNullOfOrNull { it.window!!.decorView.withText(text) }
        view != null
    }
    view!!.performClick()
    idleUntil { true }
}

/** Chooses an item of the list dialog on top. */
fun chooseInDialog(text: String) {
    var dialog: AlertDialog? = null
    idleUntil { dialog = showing().filterIsInstance<AlertDialog>().lastOrNull { it.listView != null }; dialog != null }
    val list = dialog!!.listView
    val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
    list.performItemClick(null, position, position.toLong())
    idleUntil { true }
}

/** Answers the picker, camera or crop app the activity started last: it chose this file (none from the crop app). */
fun pick(activity: Activity, file: File?) {
    val request = shadowOf(activity).nextStartedActivityForResult.intent
    shadowOf(activity).receiveResult(request, Activity.RESULT_OK, file?.let { Intent().setData(Uri.fromFile(it)) })
    idleUntil { true }
}

/** Hands the result the finished screen set to the screen that started it. */
fun returnResult(to: Activity, from: Activity) {
    shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
    idleUntil { true }
}

fun tempFile(name: String, bytes: Int): File =
    File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(ByteArray(bytes) { it.toByte() }) }

/** Shows the camera a QR code holding text. */
fun scan(activity: Activity, text: String) {
    val matrix =
        QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
    val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
    for (x in 0 until 300) for (y in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) 0xFF000000.toInt() else -1)
    scan(activity, bitmap)
}

/** Shows the camera a picture, such as the code another screen shows. */
fun scan(activity: Activity, picture: Bitmap) {
    (activity as FragmentActivity).supportFragmentManager.executePendingTransactions()
    val capture = activity.supportFragmentManager.findFragmentById(R.id.fl_my_container) as CaptureFragment
    capture.analyze(picture)
    idleUntil { true }
}

fun assertSent(call: backend.Call, vararg expected: Pair<String, String>) =
    expected.forEach { (key, value) -> assertEquals(key, value, call.str(key)) }
