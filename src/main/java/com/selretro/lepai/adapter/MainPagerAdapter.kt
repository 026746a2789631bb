package com.selretro.lepai.adapter

/** The pages of the main and shop screens: the maker's library's fragment pager adapter, without titles. */
typealias MainPagerAdapter = android.majiaqi.lib.common.fragment.ViewPagerFragmentAdapter
