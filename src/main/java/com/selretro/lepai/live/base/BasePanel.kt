/*
 * Shows subclass layouts as a full-width dialog pinned to the bottom of the screen, with a loading
 * indicator subclasses can toggle. onCreateDialog inflates the layout id from initView, builds the
 * styled dialog, creates the loading dialog and then hands the root view to bindView. The loading
 * indicator is null until onCreateDialog runs, so earlier show or cancel calls do nothing.
 */
package com.selretro.lepai.live.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.selretro.lepai.R
import com.selretro.lepai.dialog.LoadingDialog
import com.selretro.lepai.safeDismiss
import com.selretro.lepai.safeShow
import com.trello.rxlifecycle2.components.support.RxDialogFragment

abstract class BasePanel: RxDialogFragment(){

    private lateinit var mDialog: Dialog
    private var progressDialog: LoadingDialog? = null

    /**
     * Dismisses any visible indicator first, then retitles and shows it again.
     */
    fun showLoadingProgress(text: String) {
        cancelLoadingProgress()
        progressDialog?.setTitle(text)
        progressDialog?.run {
            safeShow(this)
        }
    }

    fun cancelLoadingProgress() {
        progressDialog?.run {
            if (isShowing) {
                safeDismiss(this)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        val rootView = LayoutInflater.from(activity!!).inflate(initView(), null, false)
        mDialog = initDialogStyle(rootView)
        progressDialog = LoadingDialog(rootView.context)
        progressDialog?.setTitle("加载中...")
        // Runs after the loading dialog exists, so bindView may already call showLoadingProgress.
        bindView(rootView)
        return mDialog
    }

    private fun initDialogStyle(view: View): Dialog {
        //设置它的style
        val finalDialog = Dialog(view.context, R.style.CustomGiftDialog)
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        finalDialog.setContentView(view)
        finalDialog.setCanceledOnTouchOutside(true)
        //获取dialog的window和attribute；
        val window = finalDialog.window
        // Bottom gravity and full width are applied only when the dialog has a window.
        if (window != null) {
            val attributes = window.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = attributes
        }
        return finalDialog
    }

    abstract fun initView(): Int

    abstract fun bindView(rootView: View)

}
