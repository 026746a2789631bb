// Replacement of FlycoTabLayout's tab listener (no registry serves it): told of a tap on a tab, the current one or
// another.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
