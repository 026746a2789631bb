/*
 * One category entry, used for both first-level categories and their children.
 */
package com.selretro.lepai.fuli

data class FuLu(
    var firstId: String?,
    var firstName: String?,
    var icon: String?
)
