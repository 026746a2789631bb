/*
 * Base activity that runs a fixed startup order: set mContext, inflate the layout id from
 * initView, register with AppManager, then call bindEvent and initData. Each setContentView call
 * also runs initStatusBar and then resets the status bar flags. One lazily built loading dialog is
 * shared by the show and cancel helpers, and work posted to the handler is dropped in onDestroy.
 */
package com.selretro.lepai.base

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import com.selretro.lepai.R
import com.selretro.lepai.dialog.LoadingDialog
import com.selretro.lepai.safe.EasyActivityResult
import com.selretro.lepai.safeDismiss
import com.selretro.lepai.safeShow
import com.jaeger.library.StatusBarUtil
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseAppDialogActivity : RxAppCompatActivity() {


    /**
     * Built on first use, which includes the first cancelLoadingProgress call, since that reads
     * isShowing.
     */
    private val progressDialog: LoadingDialog by lazy {
        LoadingDialog(this@BaseAppDialogActivity).apply { this.setTitle("加载中...") }
    }

    /**
     * Bound to the looper of the thread that creates the activity; onDestroy removes everything
     * posted to it so nothing runs after destruction.
     */
    protected var uiHandler = Handler()
    lateinit var mContext: Activity
        protected set


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before setContentView, because the override below calls initStatusBar and
        // the status bar helpers read mContext.
        mContext = this@BaseAppDialogActivity
        setContentView(initView())
        AppManager.attach(mContext)
        bindEvent(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.detach(this)
        uiHandler.removeCallbacksAndMessages(null)
    }

    abstract fun initView(): Int
    abstract fun bindEvent(saveInstanceState: Bundle?)
    abstract fun initStatusBar()
    abstract fun initData()


    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initStatusBar()
        // Runs after initStatusBar, so the flags it assigns are the ones that remain for every
        // layout set.
        statusText(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyActivityResult.dispatch(this, requestCode, resultCode, data)
    }

    fun statusBarColor(color: Int) {
        statusBarColorForSwipeBack(color, 0)
    }

    fun statusBarColorForSwipeBack(color: Int, alpha: Int) {
        StatusBarUtil.setColorForSwipeBack(
            mContext,
            ContextCompat.getColor(mContext, color),
            alpha
        )
    }

    fun statusBarColorForImageView() {
        statusBarTranslucentForImageView(0)
    }


    private fun statusBarTranslucentForImageView(alpha: Int) {
        StatusBarUtil.setTranslucentForImageViewInFragment(mContext, alpha, null)
    }

    fun statusText(dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
            val option: Int =
                if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // The assignment replaces all earlier flags: true gives LAYOUT_FULLSCREEN plus
            // LIGHT_STATUS_BAR, false gives LAYOUT_FULLSCREEN plus LAYOUT_STABLE; below API 23
            // nothing changes.
            window
                .decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or option
        }
    }

    fun showLoadingProgress(text: String) {
        // Dismisses any dialog already showing first, so repeated calls reuse the single dialog
        // with the new title.
        cancelLoadingProgress()
        progressDialog.setTitle(text)
        progressDialog.safeShow()
    }

    fun cancelLoadingProgress() {
        if (progressDialog.isShowing) {
            progressDialog.safeDismiss()
        }
    }

    override fun finish() {
        super.finish()
    }


    fun refreshStyle(
        refreshLayout: TwinklingRefreshLayout,
        context: Activity,
        refresh: Boolean,
        loadMore: Boolean
    ) {
        val headerView = ProgressLayout(context)
        refreshLayout.setHeaderView(headerView)
        refreshLayout.setFloatRefresh(true)
        refreshLayout.setOverScrollRefreshShow(false)
        refreshLayout.setHeaderHeight(100f)
        refreshLayout.setMaxHeadHeight(100f)
        refreshLayout.setOverScrollHeight(100f)
        // loadMore drives both enabling load-more and auto load-more, while refresh only enables
        // pull-to-refresh; header, max and over-scroll heights are all fixed at 100.
        refreshLayout.setEnableLoadmore(loadMore)
        refreshLayout.setEnableRefresh(refresh)
        refreshLayout.setAutoLoadMore(loadMore)
        headerView.setColorSchemeResources(R.color.colorThemeLight)
    }
}
