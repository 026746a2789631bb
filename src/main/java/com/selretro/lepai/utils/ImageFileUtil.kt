package com.selretro.lepai.utils

import android.util.Base64
import java.io.File

object ImageFileUtil {

    /** The file's bytes as one line of Base64, as the upload endpoints take images. */
    fun encodeBase64File(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
}
