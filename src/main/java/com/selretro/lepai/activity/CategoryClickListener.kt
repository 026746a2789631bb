/*
 * On a tap on the category field, shows a loading indicator and requests the category list;
 * CategorySubscriber handles the reply and hides the indicator.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.event.RxUtils
import android.view.View
import com.selretro.lepai.base.Config

class CategoryClickListener(val activity: HelperMarketApplyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showLoading("")

        Config.Http.dataApi.getCategory(Config.Http.baseRequest).compose(RxUtils.applySchedulers()).subscribe(CategorySubscriber(this))
    }

}
