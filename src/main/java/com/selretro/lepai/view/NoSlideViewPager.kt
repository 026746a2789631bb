package com.selretro.lepai.view

/** The maker's library's ViewPager without finger swiping, under the name the main screen imports. */
typealias NoSlideViewPager = android.majiaqi.lib.ui.NoSlideViewPager
