package com.selretro.lepai.live.view.rain

/**
 * One opened red packet of the rain. Not a data class: two packets of the same amount are still two
 * prizes in a set.
 */
class BoxPrizeBean(var amount: Double, var prizeName: String)
