/*
 * Fragment base that works like BaseAppActivity. onAttach stores the host as mContext; the cast
 * makes hosts that are not RxAppCompatActivity throw ClassCastException. onCreateView inflates the
 * initView layout once and returns the cached view afterwards. onActivityCreated runs bindEvent
 * and then initData. The loading dialog helpers pass their calls to the host only when it is a
 * BaseAppActivity.
 */
package com.selretro.lepai

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selretro.lepai.safe.EasyActivityResult
import com.selretro.lepai.tools.EasyToast
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

abstract class BaseAppFragment : RxFragment() {
    
    lateinit var mContext: RxAppCompatActivity
        protected set
    
    /**
     * The cached root view survives view destruction, so a re-created view reuses it instead of
     * inflating again.
     */
    private var contentView: View? = null

    /**
     * onDestroyView removes all pending callbacks and messages from this handler.
     */
    protected val uiHandler = Handler()

    abstract fun initView(): Int

    abstract fun initData()

    abstract fun bindEvent()

    fun toast(msg: String?) {
        EasyToast.DEFAULT.show(msg)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context as RxAppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView = inflater.inflate(initView(), container, false)
        }
        // The fallback inflate is only reached if the cached view is still null, because a mutable
        // property cannot be smart cast.
        return contentView ?: inflater.inflate(initView(), container, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded with the host activity, not the fragment, as the owner.
        EasyActivityResult.dispatch(mContext, requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        contentView?.apply {
            // The cached view must leave its old parent, since returning a view that still has a
            // parent from onCreateView would throw IllegalStateException when it is added again.
            val vg = this.parent as? ViewGroup
            vg?.removeView(this)
        }
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs each time the view is created, so bindEvent and initData can run again on the same
        // cached views.
        bindEvent()
        initData()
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
        refreshLayout.setHeaderHeight(100.toFloat())
        refreshLayout.setMaxHeadHeight(100.toFloat())
        refreshLayout.setOverScrollHeight(100.toFloat())
        refreshLayout.setEnableLoadmore(loadMore)
        refreshLayout.setEnableRefresh(refresh)
        refreshLayout.setAutoLoadMore(loadMore)
        header.setColorSchemeResources(R.color.colorThemeLight)
    }

    fun showLoadingProgress(message: String) {
        // Does nothing when the host is not a BaseAppActivity, and the same holds for
        // cancelLoadingProgress.
        if(mContext is BaseAppActivity){
        (mContext as BaseAppActivity).showLoadingProgress(message)
        }
    }

    fun cancelLoadingProgress() {
        if(mContext is BaseAppActivity){
        (mContext as BaseAppActivity).cancelLoadingProgress()
        }
    }
}
