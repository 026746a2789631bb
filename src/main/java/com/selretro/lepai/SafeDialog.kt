/*
 * Dialog helpers that skip showing or dismissing when it would fail or do nothing. The nullable
 * top-level forms let callers pass a dialog that may be null.
 */
package com.selretro.lepai

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/**
 * Shows the dialog unless its activity is finishing or gone.
 */
fun Dialog.safeShow() {
    if (isShowing) return
    // The context may be the activity itself or a wrapper around it. Any other context skips the
    // finishing check.
    val activity = (context as? Activity) ?: ((context as? ContextWrapper)?.baseContext as? Activity)
    if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
    show()
}

fun Dialog.safeDismiss() {
    if (isShowing) dismiss()
}

@JvmName("safeShowOf")
fun safeShow(dialog: Dialog?) = dialog?.safeShow()

@JvmName("safeDismissOf")
fun safeDismiss(dialog: Dialog?) = dialog?.safeDismiss()
