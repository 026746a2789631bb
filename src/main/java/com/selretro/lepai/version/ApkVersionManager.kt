/*
 * Asks the server for the latest APK version, decides whether it is newer than this build, and
 * drives the update UI. check calls checkApkVersion, whose subscriber reports through a
 * BaseCallback. On success, showVersionDialog shows a reused dialog, and starting the download
 * first requests storage permissions before ApkDownloadDialog runs. Errors and the up-to-date case
 * reach the user as a toast only when showResult is true.
 */
package com.selretro.lepai.version

import android.Manifest
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.ToastHelper

import androidx.appcompat.app.AppCompatActivity

import com.selretro.lepai.base.Config
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.tools.EasyToast

import com.tbruyelle.rxpermissions2.RxPermissions

class ApkVersionManager() {

    /***
     * 检查版本
     */
    fun checkApkVersion(listener: BaseCallback<APkVersion>) {
        Config.Http.dataApi.checkAPkVersion()
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<APKResult>() {
                    override fun onFail(error: NetError) {
                        listener.onError(error.message ?: "版本检测出问题了")
                    }

                    override fun onSuccess(data: APKResult) {
                        // A failed response or one without data goes to onError with the same
                        // message as the up-to-date case.
                        if (!data.isSuccess || data.data == null) {
                            listener.onError("已是最新版本")
                        } else {
                            val versionInfo = data.data
                            // Only a versionCode strictly greater than 47 is offered: 48 reaches
                            // onSuccess, while 47 or lower reaches onError.
                            if (versionInfo!!.versionCode > 47) {
                                listener.onSuccess(data.data!!)
                            } else
                                listener.onError("已是最新版本")
                        }
                    }
                })
    }

    /***
     * 显示版本提示窗口
     */
    private var mApkVersionDialog: ApkVersionDialog? = null
    fun showVersionDialog(version: APkVersion, rxAppCompatActivity: AppCompatActivity) {
        // The dialog is created once and reused, so it stays bound to the activity passed on the
        // first call even if later calls pass another one.
        if (mApkVersionDialog == null) {
            mApkVersionDialog = ApkVersionDialog(rxAppCompatActivity)
        }

        mApkVersionDialog?.showView(version, object : ApkVersionDialog.DialogEvent {
            override fun onCancel() {
            }

            override fun onStartDownload(version: APkVersion) {
                // No permission request is made when the activity is already finishing.
                if (!rxAppCompatActivity.isFinishing) {
                    RxPermissions(rxAppCompatActivity).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                        // RxPermissions emits true here only when every requested permission is
                        // granted.
                        if (it) {
                            ApkDownloadDialog(rxAppCompatActivity).start(version)
                        } else {
                            ToastHelper.DEFAULT.show("应允许必要权限后重试")
                        }
                    }
                }
            }

        }, rxAppCompatActivity)
    }


    fun check(showResult: Boolean, mainActivity: AppCompatActivity) {
        this.checkApkVersion(object : BaseCallback<APkVersion> {
            override fun onSuccess(result: APkVersion) {
                showVersionDialog(result, mainActivity)
            }

            override fun onError(message: String) {
                // With showResult false, every outcome except an available update stays silent.
                if (showResult)
                    EasyToast.DEFAULT.show(message)
            }
        })
    }
}
