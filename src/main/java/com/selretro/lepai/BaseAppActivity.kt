/*
 * Base activity that runs a fixed startup sequence and offers shared status bar, loading dialog
 * and refresh layout helpers. onCreate stores itself as mContext, calls setContentView with the id
 * from initView, registers with AppManager, then runs bindEvent and then initData. setContentView
 * also styles the status bar through initStatusBar and statusText. One lazily built loading dialog
 * is reused by the show, update and cancel helpers. onDestroy dismisses that dialog if it was ever
 * built, detaches from AppManager and drops pending uiHandler work.
 */
package com.selretro.lepai

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.base.AppManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.selretro.lepai.dialog.LoadingDialog
import com.selretro.lepai.safe.EasyActivityResult
import com.selretro.lepai.tools.EasyToast
import com.jaeger.library.StatusBarUtil
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseAppActivity : RxAppCompatActivity() {

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: RxAppCompatActivity
        protected set
    /**
     * The renamed JVM name is needed because the property getter already compiles to getMContext,
     * and two methods with that signature would clash.
     */
    @JvmName("mContextFn") fun getMContext() = mContext

    /**
     * Pending callbacks and messages posted here are all removed in onDestroy.
     */
    var uiHandler: Handler = Handler()
        protected set

    /**
     * Lets onDestroy skip the lazy property, since reading it would build a dialog only to dismiss
     * it.
     */
    private var progressDialogCreated = false

    /**
     * Built on first access with a default title, which showLoadingProgress replaces before
     * showing.
     */
    private val progressDialog by lazy {
        progressDialogCreated = true
        val d = LoadingDialog(this)
        d.setTitle("加载中...")
        d
    }

    /**
     * Returns the layout resource id that onCreate passes to setContentView.
     */
    abstract fun initView(): Int

    abstract fun initData()

    abstract fun bindEvent(savedInstanceState: Bundle?)

    fun toast(msg: String?) {
        EasyToast.DEFAULT.show(msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // Views are inflated before bindEvent and initData run, so both can look up views.
        setContentView(initView())
        AppManager.attach(this)
        bindEvent(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is torn down, and only if it exists.
        if (progressDialogCreated) cancelLoadingProgress()
        super.onDestroy()
        AppManager.detach(this)
        uiHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Every call reapplies the status bar: first the overridable initStatusBar, then dark status
     * icons.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        initStatusBar()
        statusText(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded after the superclass handled them, with this activity as the
        // owner.
        EasyActivityResult.dispatch(this, requestCode, resultCode, data)
    }

    /**
     * 设置状态栏填充色
     */
    fun statusBarColor(@ColorRes color: Int) {
        // An alpha of 0 is passed for the fill colour.
        statusBarColorForSwipeBack(color, 0)
    }

    /**
     * 设置状态栏填充色
     */
    fun statusBarColorForSwipeBack(@ColorRes color: Int, alpha: Int) {
        StatusBarUtil.setColorForSwipeBack(mContext, ContextCompat.getColor(mContext, color), alpha)
    }

    /**
     * 针对设置ImageView，将其顶部布局下移，覆盖透明状态栏。
     *
     */
    fun statusBarColorForImageView() {
        statusBarTranslucentForImageView(0)
    }

    /**
     * 针对设置ImageView，将其顶部布局下移，覆盖透明状态栏。
     *
     */
    private fun statusBarTranslucentForImageView(alpha: Int) {
        StatusBarUtil.setTranslucentForImageViewInFragment(mContext, alpha, null)
    }

    /**
     * 设置状态栏字体图标颜色，dark 为 true 时为黑色，
     * 仅6.0以上版本生效
     *
     */
    fun statusText(dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With dark true the flags become LIGHT_STATUS_BAR or LAYOUT_FULLSCREEN, and with
            // false LAYOUT_STABLE or LAYOUT_FULLSCREEN, so content is laid out behind the status
            // bar either way.
            val visibility = if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.decorView.systemUiVisibility = visibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    open fun initStatusBar() {
        statusBarColorForImageView()
    }

    /**
     * Any visible dialog is dismissed first, and the same instance is then retitled and shown
     * again.
     */
    fun showLoadingProgress(text: String) {
        cancelLoadingProgress()
        progressDialog.setTitle(text)
        progressDialog.safeShow()
    }

    /**
     * Only the title of a showing dialog changes, but this access still builds the dialog if it
     * did not exist.
     */
    fun updateLoadingMsg(text: String) {
        if (progressDialog.isShowing) {
            progressDialog.setTitle(text)
        }
    }

    fun cancelLoadingProgress() {
        if (progressDialog.isShowing) {
            progressDialog.safeDismiss()
        }
    }

    fun finishWithoutAnim() {
        // Calls the platform finish directly, so a subclass override of finish is skipped.
        super.finish()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * @param loadMore 是否需要加载更多
     */
    fun refreshStyle(refreshLayout: TwinklingRefreshLayout
                     , context: Activity, refresh: Boolean, loadMore: Boolean) {
        val header = ProgressLayout(context)
        refreshLayout.setHeaderView(header)
        refreshLayout.setFloatRefresh(true)
        refreshLayout.setOverScrollRefreshShow(false)
        // The header height, maximum height and overscroll height are all set to 100.
        refreshLayout.setHeaderHeight(100.toFloat())
        refreshLayout.setMaxHeadHeight(100.toFloat())
        refreshLayout.setOverScrollHeight(100.toFloat())
        refreshLayout.setEnableLoadmore(loadMore)
        refreshLayout.setEnableRefresh(refresh)
        // loadMore both enables loading more and turns on automatic loading.
        refreshLayout.setAutoLoadMore(loadMore)
        header.setColorSchemeResources(R.color.colorThemeLight)
    }


}
