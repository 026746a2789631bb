/*
 * Activity base that keeps one fragment per class inside the container from getContentId, tagged
 * with the class name. toggleFragment reuses or creates the target fragment and hides every other
 * fragment. It shows the target and commits, all in one faded transaction.
 */
package com.selretro.lepai

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

abstract class BaseAppChildActivity : BaseAppActivity() {

    protected abstract fun getContentId(): Int

    protected fun toggleFragment(c: Class<out Fragment>) {
        val tag = c.name
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (fragment == null) {
            try {
                // This needs a public no-argument constructor. If creation throws, fragment stays
                // null, the others are still hidden and nothing is shown.
                fragment = c.newInstance()
                if (!fragment!!.isAdded) {
                    transaction.add(getContentId(), fragment, tag)
                }
            } catch (e: Exception) {
            }

        }
        val fragments = supportFragmentManager.fragments
        for (o in fragments) {
            if (o != fragment) {
                transaction.hide(o)
            }
        }
        if (fragment != null) {
            transaction.show(fragment)
        }
        transaction.commitAllowingStateLoss()


    }
}
