package com.selretro.lepai.view

/** The same countdown, under the name the merchant form uses. */
typealias TimeCount1 = TimeCount
