// Replacement of BaseRecyclerViewAdapterHelper's listener (no registry serves it): a long press on a row; returns
// whether it was handled.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {
    // The raw adapter type lets Kotlin callers declare the parameter as BaseQuickAdapter<*, *> or with type
    // arguments, and call remove/setData on it.
    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
}
