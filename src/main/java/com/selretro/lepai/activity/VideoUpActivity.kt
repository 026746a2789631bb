/*
 * Lets the user pick or record one video, preview it, and publish it with a title and remark to
 * the short-video API. Tapping the video area opens an action sheet that launches the shared
 * picker builder in camera or album mode, and onActivityResult stores the chosen file in the path
 * field and shows a preview. The upload button reads that path, routes large files through
 * compressVideo first, then calls oss, whose success callback posts the storage URLs to the
 * server. The button is disabled while work runs and re-enabled when compression or upload ends.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.Label
import com.selretro.lepai.client.BaseBiz
import com.selretro.lepai.oss.OssManager
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.Glide4Engine
import com.vincent.videocompressor.VideoCompress
import com.zhihu.matisse.Matisse
import java.io.File
import kotlinx.android.synthetic.main.activity_video_up.*
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum

class VideoUpActivity : CommonActivity() {
    /**
     * Absolute path of the selected video, null until onActivityResult sets it; it is the source
     * file for both compression and direct upload.
     */
    private var path: String? = null
    /**
     * A single lazily built builder is reused, so each menu choice overwrites the picker type and
     * maximum video length on it before build().
     */
    private val builder: SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(0) // 最多选择图片数
            .withMaxVideoSelectable(1) // 最多选择视频数
            .withCountable(true)  //显示选中的数目
            .withMaxVideoLength(600000)  //最大的视频时长,单位毫秒
            .withMaxVideoSize(60)   //视频文件的最大值
            .withMaxHeight(9000)    //gif
            .withMaxWidth(9000) //gif
            .withMaxImageSize(30)   //gif
            .withIsMirror(false)  //图片处理镜面问题
            .withImageEngine(Glide4Engine())
    }
    private val mActionSheetTools: ActionSheetTools  by lazy { ActionSheetTools() }
    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        iv_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val mList = java.util.ArrayList<LabelData>()
                mList.add(Label("1", "拍摄录制"))
                mList.add(Label("2", "相册选择"))
                mActionSheetTools.showBottomSelectView(context, mList, object :
                    OnItemClickListener<LabelData> {
                    override fun onItemResult(data: LabelData) {
                        // The camera option caps recording at 60000 ms (one minute); the album
                        // option sets the cap back to 600000 ms (ten minutes), so an earlier
                        // camera choice does not carry over.
                        when (data.itemId) {
                            "1" -> builder.withMediaPickerType(MediaPickerEnum.CAMERA).withMaxVideoLength(60000).build().show()//拍照 或者录像 单独使用
                            "2" -> builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).withMaxVideoLength(600000).build().show()//照片视频 公用
                        }
                    }

                })
            }
        })
        btUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val title = etTitle.text.toString()
                val remark = etRemark.text.toString()
                // isEmpty covers both a null path and an empty string.
                if (TextUtils.isEmpty(path)) {
                    EasyToast.DEFAULT.show("请选择视频！")
                } else {
                    val file = File(path)
                    // Integer division truncates, so a 20.9 MB file yields 20 and is uploaded
                    // without compression; only files of 21 MB or more are compressed.
                    val fileSize = file.length() / 1024 / 1024
                    // Disabled before either branch so a second tap cannot start another
                    // compression or upload while this one runs.
                    btUp.isEnabled = false
                    // 大于 20M 的视频先压缩再上传
                    if (fileSize > 20) {
                        compressVideo(title, remark, fileSize)
                    } else {
                        this@VideoUpActivity.showLoading("正在上传视频")
                        this@VideoUpActivity.oss(path ?: "", title, remark)
                    }
                }
            }

        })
    }

    private fun compressVideo(title: String, content: String, fileSize: Long) {
        // This local path shadows the field: the field is the source and this timestamped .mp4 in
        // the public Downloads folder is the compressed output.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator +
                "VID_" + Kits.XDate.getCurDateStr("yyyyMMdd_HHmmss") + ".mp4"
        btUp.isEnabled = false
        val listener: VideoCompress.CompressListener = object : VideoCompress.CompressListener {
            override fun onStart() {
                //Start Compress
                Log.e("压缩时间", (Kits.XDate.getCurDateStr("yyyy-MM-dd HH:mm:ss") ?: "") + " ")
                // The loading dialog opened here stays up through the upload, since oss only
                // updates its message.
                showLoading("处理中：" + fileSize + "M")
            }

            override fun onSuccess() {
                //Finish successfully
                Log.e("压缩时间", " " + (Kits.XDate.getCurDateStr("yyyy-MM-dd HH:mm:ss") ?: ""))
                // The compressed output, not the original selection, is what gets uploaded.
                btUp.isEnabled = true
                val file = File(path)
                Log.e("压缩size", " " + file.length() / 1024 / 1024)
                oss(path, title, content)
            }

            // On failure only the button and dialog are reset; no message is shown and the field
            // path is unchanged, so tapping again retries.
            override fun onFail() {
                btUp.isEnabled = true
                hideLoading()
                //Failed
            }

            override fun onProgress(percent: Float) {
                // Percent is truncated for display, e.g. 45.8 shows as 45%.
                uiHandler.post(Runnable {
                    updateLoadMsg("处理中：" + fileSize + "M " + percent.toInt() + "%")
                })
                //Progress
            }
        }
        // The first argument is the field path (original video), the second the local output path.
        VideoCompress.VideoCompressTask(listener, 2).execute(this@VideoUpActivity.path, path)
    }

    internal fun oss(path: String, title: String, content: String) {
        // Position 0 is passed as the upload index; callbacks for progress, success and failure
        // drive the loading dialog and the button.
        OssManager.getInstance().upload(context, 0, path, object : OssManager.OnUploadListener {
            override fun onProgress(position: Int, currentSize: Long, totalSize: Long) {
                // Byte counts are converted to whole MB by truncation, e.g. 5,500,000 bytes gives
                // 5.
                val current = (currentSize / 1024 / 1024).toInt()
                val total = (totalSize / 1024 / 1024).toInt()
                uiHandler.post {
                    updateLoadMsg("发布中【" + current + "/" + total + "M】")
                }
            }

            override fun onSuccess(position: Int, uploadPath: String, imageUrl: String, fullUrl: String) {
                // UI changes are posted through uiHandler, while the API request below is started
                // directly from the callback.
                uiHandler.post {
                    btUp.isEnabled = true
                    updateLoadMsg("请稍候【100%】")
                }
                // fullUrl is sent as video_address and imageUrl as address; shop_id comes from the
                // launching intent.
                val map = BaseBiz.getInstances().getBaseRequest()
                map.put("video_address", fullUrl)
                map.put("address", imageUrl)
                map.put("title", title)
                map.put("content", content)
                map.put("shop_id", intent.getStringExtra("shop_id"))
                Config.Http.dataApi.getUploadShortVideos(map)
                    .compose(bindToLifecycle<BaseResult>())
                    .compose(RxUtils.applySchedulers<BaseResult>())
                    .subscribe(object : XSubscriber<BaseResult>() {
                        override fun onSuccess(data: BaseResult) {
                            hideLoading()
                            // The server message is shown either way, but the screen closes only
                            // when the result reports success; otherwise the user stays and can
                            // retry.
                            toast(data.msg)
                            if (data.isSuccess()) {
                                finish()
                            }
                        }

                        override fun onFail(error: NetError) {
                            super.onFail(error)
                            hideLoading()
                        }
                    })
            }

            // An upload failure resets the button and dialog without showing any message.
            override fun onFailure(position: Int) {
                uiHandler.post {
                    btUp.isEnabled = true
                    hideLoading()
                }
            }
        }
        )
    }

    override fun initData() {

    }

    override fun bindEvent() {

    }

    override fun contentViewId(): Int {
        return R.layout.activity_video_up
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are neither RESULT_OK nor 103 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            var mImageList = ArrayList<String>()
            // Request code 23 is read as a Matisse result, 101 as a camera result carrying the
            // CAMERA_PATH extra; any other code leaves the list empty and the selection unchanged.
            if (requestCode == 23) {
                mImageList = Matisse.obtainPathResult(data) as ArrayList<String>
            } else if (requestCode == 101) {
                mImageList = data?.getStringArrayListExtra("CAMERA_PATH") ?: ArrayList()
            }
            if (!Kits.XEmpty.check(mImageList)) {
                try {
                    // Only the first entry is used, matching the one-video limit of the builder.
                    path = mImageList[0]
                    val file = File(path)
                    Log.e("文件大小", " " + file.length() / 1024 / 1024)
                    // The same drawable is passed for both loader options.
                    ILFactory.getLoader().loadFile(iv_video, file, ILoader.Options(R.drawable.shangchuan, R.drawable.shangchuan))
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }

            }
        } else if (resultCode == 103) {
            toast("请检查相机权限")
        }
    }
}
