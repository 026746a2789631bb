package com.selretro.lepai.live.base

import com.selretro.lepai.manager.SPUtils

/**
 * The anchor's saved live settings: the beauty level and the background music's volume (both 0–100) and file.
 */
object LiveCache {
    private const val FACE_SEEK = "live_face_seek"
    private const val MUSIC_VOLUME = "live_music_volume"
    private const val MUSIC_FILE = "live_music_file"

    val musicVolume: Int get() = SPUtils.loadInt(MUSIC_VOLUME, 50)
    @JvmName("loadMusicVolume") fun getMusicVolume(): Int = musicVolume

    /** The path of the chosen music, "" while none is chosen. */
    val musicFile: String get() = SPUtils.loadString(MUSIC_FILE, "")
    @JvmName("loadMusicFile") fun getMusicFile(): String = musicFile

    fun getFaceSeek(): Int = SPUtils.loadInt(FACE_SEEK, 50)

    fun saveFaceSeek(progress: Int) {
        SPUtils.putInt(FACE_SEEK, progress)
    }

    fun saveMusicVolume(volume: Int) {
        SPUtils.putInt(MUSIC_VOLUME, volume)
    }

    fun saveMusicFile(path: String) {
        SPUtils.putString(MUSIC_FILE, path)
    }
}
