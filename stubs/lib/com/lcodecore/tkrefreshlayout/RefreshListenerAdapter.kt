// Replacement of TwinklingRefreshLayout (no registry serves it): the listener of a refresh layout; both calls do
// nothing until a subclass overrides them.
package com.lcodecore.tkrefreshlayout

open class RefreshListenerAdapter {
    open fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {}

    open fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {}
}
