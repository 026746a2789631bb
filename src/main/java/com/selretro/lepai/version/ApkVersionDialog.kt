package com.selretro.lepai.version

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * Tells of a new version: 立即更新 starts the download, 以后再说 cancels.
 */
class ApkVersionDialog(activity: AppCompatActivity) {

    interface DialogEvent {
        fun onCancel()
        fun onStartDownload(version: APkVersion)
    }

    fun showView(version: APkVersion, event: DialogEvent, activity: AppCompatActivity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${version.versionName ?: ""}")
            .setMessage(version.content ?: "")
            .setPositiveButton("立即更新") { _, _ -> event.onStartDownload(version) }
            .setNegativeButton("以后再说") { _, _ -> event.onCancel() }
            .show()
    }
}
