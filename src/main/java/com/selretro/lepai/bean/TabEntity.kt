/*
 * Supplies a tab title plus selected and unselected icon ints to CustomTabEntity, whose getters
 * return them as stored; both icons default to 0.
 */
package com.selretro.lepai.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title: String, var selectedIcon: Int = 0, var unSelectedIcon: Int = 0) : CustomTabEntity {
    constructor(title: String) : this(title, 0, 0)

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return title
    }
}
