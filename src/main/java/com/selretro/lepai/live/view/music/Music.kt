package com.selretro.lepai.live.view.music

/**
 * A song on the device; check marks the one chosen as background music.
 */
class Music(var name: String?, var path: String?) {
    var check = false
}
