/*
 * Loads the store category list once and turns it into a tabbed pager. Each returned label becomes
 * one tab, titled by its title and backed by a StorePinProductFragment for its id. The view setup
 * hooks are empty, so all the work happens in initData. A failed call, an unsuccessful reply or an
 * empty list leaves the pager unset and only shows a toast.
 */
package com.selretro.lepai.pin.store

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.Label
import kotlinx.android.synthetic.main.store_pin_home_fragment.*

class StorePinHomeFragment : CommonFragment() {
    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun bindEvent() {
    }

    override fun initData() {
        Config.Http.dataApi.getCategory(Config.Http.baseRequest)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                override fun onSuccess(data: BaseListResult<Label>) {
                    if (data.isSuccess()) {
                        val labels = data.data
                        if (!labels.isNullOrEmpty()) {
                            // titleAry and fragments are filled in the same loop, so index i of
                            // each list refers to the same label, and the adapter depends on that
                            // pairing.
                            val titleAry = ArrayList<String>()
                            val fragments = ArrayList<Fragment>()
                            for (label in labels) {
                                titleAry.add(label.title)
                                fragments.add(StorePinProductFragment.newInstance(label.id))
                            }

                            // childFragmentManager is used because the pages live inside this
                            // fragment; the adapter is set before setViewPager so the tabs are
                            // linked to a pager that already has its pages.
                            mViewPager.setAdapter(
                                ViewPagerFragmentAdapter(
                                    childFragmentManager,
                                    fragments,
                                    titleAry
                                )
                            )
                            mTabLayout.setViewPager(mViewPager)
                        } else {
                            toast("未获取到商家类目")
                        }
                    } else {
                        // A reply not marked successful shows the server's message instead of
                        // building tabs.
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    toast(error.message)
                }

            })
    }

    override fun contentViewId(): Int {
        return R.layout.store_pin_home_fragment
    }
}
