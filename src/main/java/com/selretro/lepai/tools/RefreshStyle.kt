package com.selretro.lepai.tools

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout
import com.selretro.lepai.R

/**
 * The app's pull-to-refresh look, as the base screens' refreshStyle sets it; loadMore also loads the next page on
 * reaching the end.
 */
fun TwinklingRefreshLayout.refreshStyle(refresh: Boolean, loadMore: Boolean) {
    val header = ProgressLayout(context)
    setHeaderView(header)
    setFloatRefresh(true)
    setOverScrollRefreshShow(false)
    setHeaderHeight(100f)
    setMaxHeadHeight(100f)
    setOverScrollHeight(100f)
    setEnableLoadmore(loadMore)
    setEnableRefresh(refresh)
    setAutoLoadMore(loadMore)
    header.setColorSchemeResources(R.color.colorThemeLight)
}

@JvmName("refreshStyleOf")
fun refreshStyle(refreshLayout: TwinklingRefreshLayout, refresh: Boolean, loadMore: Boolean) =
    refreshLayout.refreshStyle(refresh, loadMore)
