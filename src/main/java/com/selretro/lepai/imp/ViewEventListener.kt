package com.selretro.lepai.imp

import android.view.View

/**
 * A click on a view inside a list row: the view's id, the row's item and position, and the view.
 */
interface ViewEventListener<T> {
    fun onViewEvent(type: Int, data: T?, position: Int, view: View?)
}
