/*
 * Inflates shop_evaluate_fragment for a shop's evaluation tab; newInstance passes the given
 * ShopInfo as a Parcelable argument under the key "shopInfo".
 */
package com.selretro.lepai.fragment

import android.os.Bundle
import com.selretro.lepai.BaseAppFragment
import com.selretro.lepai.R
import com.selretro.lepai.bean.ShopInfo

/**
 * 店铺详情->评价
 */
class ShopEvaluateFragment : BaseAppFragment() {

    companion object {
        fun newInstance(shopInfo: ShopInfo): ShopEvaluateFragment {
            return ShopEvaluateFragment().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putParcelable("shopInfo", shopInfo)
                }
            }
        }
    }

    override fun initView() = R.layout.shop_evaluate_fragment

    override fun initData() {
    }

    override fun bindEvent() {
    }
}
