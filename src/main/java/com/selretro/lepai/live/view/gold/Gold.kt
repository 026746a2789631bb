package com.selretro.lepai.live.view.gold

/**
 * A gold package of getGolds; nothing reads its fields.
 */
class Gold
