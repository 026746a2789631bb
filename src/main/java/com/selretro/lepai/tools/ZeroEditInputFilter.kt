package com.selretro.lepai.tools

/** The money input filter of the maker's library, under the name most screens import. */
typealias ZeroEditInputFilter = android.majiaqi.lib.tools.other.ZeroEditInputFilter
