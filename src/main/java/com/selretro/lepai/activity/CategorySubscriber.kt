/*
 * Handles the category reply by hiding the loading indicator on every outcome. A successful,
 * non-empty list opens a bottom selection sheet bound to the category TextView. An empty list, a
 * failed result or a network error each end in a toast.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.bean.Label

class CategorySubscriber(private val listener: CategoryClickListener) : XSubscriber<BaseListResult<Label>>() {
    override fun onSuccess(data: BaseListResult<Label>) {
        listener.activity.hideLoading()

        if (data.isSuccess()) {
            if (data.data.isNullOrEmpty()) {
                listener.activity.toast("未获取到商家类目")
            } else {
                listener.activity.mActionSheetTools.showBottomSelectView(listener.activity.context, data.data, listener.activity.findViewById(R.id.tvCategory))
            }
        } else {
            listener.activity.toast(data.msg)
        }
    }

    override fun onFail(error: NetError) {
        listener.activity.hideLoading()

        listener.activity.toast(error.message)
    }

}
