package com.selretro.lepai.base

/** The maker's library's fragment pager adapter, under the name most screens import. */
typealias ViewPagerFragmentAdapter = android.majiaqi.lib.common.fragment.ViewPagerFragmentAdapter
