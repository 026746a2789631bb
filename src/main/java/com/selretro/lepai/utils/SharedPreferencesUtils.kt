package com.selretro.lepai.utils

import android.content.Context

/**
 * Values are stored by their type (String, Boolean, Int, Long, Float); anything else as its text.
 * Reads return the stored value of the default's type, or the default when the key is missing.
 */
object SharedPreferencesUtils {

    fun putCommit(context: Context, key: String, value: Any, fileName: String): Boolean {
        val editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        return editor.commit()
    }

    fun get(context: Context, key: String, default: Any, fileName: String): Any {
        val sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString()) ?: default
        }
    }

    fun clear(context: Context, fileName: String): Boolean =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit()
}
