/*
 * Reads every audio entry the media store marks as music, sorted by title, into Music items of
 * title and file path.
 */
package com.selretro.lepai.live.view.music

import android.provider.MediaStore
import com.selretro.lepai.safe.EasyCore

/**
 * Finds the songs on the device through Android's media store.
 */
class LocalMusicUtils {

    fun loadMusic(): List<Music> {
        val list = mutableListOf<Music>()
        EasyCore.getApplicationContext().contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA),
            MediaStore.Audio.Media.IS_MUSIC + " != 0",
            null,
            MediaStore.Audio.Media.TITLE
        )?.use {
            while (it.moveToNext()) {
                // Index 0 is the title and 1 the path, as in the projection; a null cursor returns
                // an empty list.
                list.add(Music(it.getString(0), it.getString(1)))
            }
        }
        return list
    }
}
