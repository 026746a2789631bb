// Replacement of BaseRecyclerViewAdapterHelper's listener (no registry serves it): a tap on a row.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    // The raw adapter type lets Kotlin callers declare the parameter as BaseQuickAdapter<*, *> or with type
    // arguments, and call remove/setData on it.
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
}
