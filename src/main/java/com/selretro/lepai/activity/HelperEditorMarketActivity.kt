/*
 * Lets the user pick one video, either recorded with the camera or chosen from the gallery, and
 * shows it as a preview. An action sheet opens a SmartMediaPicker. onActivityResult then stores
 * the chosen file in the path field and loads it into the image view. compressVideo reads that
 * path and writes a compressed copy to the public Downloads folder. It then hands the copy to oss,
 * which uploads it and passes the returned url to HomeModel. On server success the screen posts
 * two EventBus events and finishes. The btUp button is disabled during compression and re-enabled
 * by each compression and upload outcome.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.Label
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.oss.OssManager
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.Glide4Engine
import com.vincent.videocompressor.VideoCompress
import com.zhihu.matisse.Matisse
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum
import org.greenrobot.eventbus.EventBus
import java.io.File

class HelperEditorMarketActivity : CommonActivity() {

    /**
     * Used by oss to register the uploaded video url, together with the title and content, with
     * the server.
     */
    val mHomeModel = HomeModel()
    /**
     * Source video path, null until a picker result arrives; compressVideo passes it to the
     * compressor as the input file.
     */
    private var path: String? = null
    /**
     * Created on first tap and shared by both action sheet options. It allows zero images and one
     * video, and its maximum video length is 1000 * 60 = 60000.
     */
    private val builder: SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(0)
            .withMaxVideoSelectable(1)
            .withCountable(true)
            .withMaxVideoLength(1000 * 60)
            .withMaxVideoSize(20)
            .withMaxHeight(4500)
            .withMaxWidth(4500)
            .withMaxImageSize(15)
            .withIsMirror(false)
            .withImageEngine(Glide4Engine())
    }

    private val mActionSheetTools: ActionSheetTools by lazy { ActionSheetTools() }

    override fun contentViewId(): Int {
        return R.layout.helper_editor_market_activity
    }

    /**
     * Wires the return arrow, the title, the video picker and the upload button.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "帮扶行动"

        findViewById<ImageView>(R.id.iv_video).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Offers two labels with ids "1" and "2"; onItemResult maps them to the camera or
                // to the gallery picker.
                mActionSheetTools.showBottomSelectView(context,
                    mutableListOf<LabelData>(Label("1", "拍摄录制"),Label("2", "相册选择")),
                    object : OnItemClickListener<LabelData> {
                        override fun onItemResult(t: LabelData) {
                            // Because the builder is shared, each tap sets the picker type again
                            // before build, so the latest choice wins. Any other id does nothing.
                            when (t.itemId) {
                                "1" -> builder.withMediaPickerType(MediaPickerEnum.CAMERA).build()
                                    .show()
                                "2" -> builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build()
                                    .show()
                            }
                        }
                    })

            }

        })
        // 按钮上传
        var btUp = findViewById<TextView>(R.id.btUp)
        // Shows a toast, returns RESULT_OK with an empty Intent to the caller and closes.
        btUp.setOnClickListener {
            toast("开发中。。。")
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }


    /**
     * 压缩
     */
    private fun compressVideo(title: String, content: String, fileSize: Long) {
//本地保存路径
        val rootMap =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        // The name is built from the current time down to the second, so two compressions in the
        // same second get the same file name.
        val pathCompress =
            rootMap + File.separator + "VID_" + Kits.XDate.getCurDateStr("yyyyMMdd_HHmmss") + ".mp4"

        val btUp = findViewById<TextView>(R.id.btUp)
        // Stays disabled until onSuccess or onFail re-enables it.
        btUp.isEnabled = false
        VideoCompress.VideoCompressTask(object : VideoCompress.CompressListener {
            override fun onStart() {
                var curDateStr = Kits.XDate.getCurDateStr("yyyy-MM-dd HH:mm:ss")
                Log.e("压缩时间", (curDateStr ?: "") + " ")
                // fileSize is shown as given by the caller with an "M" suffix; it is not measured
                // here.
                showLoading("处理中：" + fileSize + "M")
            }

            override fun onSuccess() {
                //压缩后
                var curDateStr = Kits.XDate.getCurDateStr("yyyy-MM-dd HH:mm:ss")
                Log.e("压缩时间", " " + (curDateStr ?: ""))
                val btUp = findViewById<TextView>(R.id.btUp)
                btUp.isEnabled = true
                // Integer division gives whole megabytes, e.g. 5,500,000 bytes / 1024 / 1024 = 5.
                Log.e("压缩size", " " + File(pathCompress).length() / 1024 / 1024)
                //开始上传
                oss(pathCompress, title, content)
            }

            override fun onFail() {
                val btUp = findViewById<TextView>(R.id.btUp)
                btUp.isEnabled = true
            }

            override fun onProgress(percent: Float) {
                // Posted through uiHandler so the loading text is updated on that handler's
                // thread. The percent is truncated, e.g. 42.7 becomes 42.
                uiHandler.post {
                    val msg = "处理中：" + fileSize + "M " + percent.toInt() + "%"
                    updateLoadMsg(msg)
                }
            }

        }, 2).execute(path, pathCompress)
    }

    /**
     *oss上传
     */
   fun oss(path: String, title: String, content: String) {
        // Upload progress is shown in whole megabytes by integer division, so a 1,500,000-byte
        // file displays 1/1, and anything under 1 MB shows 0/0.
        OssManager.getInstance().upload(context, 0, path, object : OssManager.OnUploadListener {
            override fun onProgress(what: Int, currentSize: Long, totalSize: Long) {
                val current = (currentSize / 1024 / 1024).toInt()
                val toLong = (totalSize / 1024 / 1024).toInt()
                uiHandler.post {
                    val msg = "发布中【" + current + "/" + toLong + "M】"
                    updateLoadMsg(msg)
                }
            }

            // The button and a 100% message are restored first; the server call then registers the
            // returned url, so loading stays visible until it answers.
            override fun onSuccess(what: Int, path: String, imageUrl: String, url: String) {
                //百分百，并恢复按钮状态
                this@HelperEditorMarketActivity.uiHandler.post {
                    val btUp = findViewById<TextView>(R.id.btUp)
                    btUp.isEnabled = true
                    updateLoadMsg("请稍候【100%】")
                }

//上传成功

                mHomeModel.getUploadShortVideos(url, title, content, object : BaseCallback<CommonEntity> {
                    // Hides loading, notifies listeners with two EventBean codes, then closes the
                    // screen.
                    override fun onSuccess(result: CommonEntity) {
                        hideLoading()
                        EventBus.getDefault().post(EventBean(90011, ""))
                        EventBus.getDefault().post(EventBean(90013, ""))
                        finish()
                    }

                    // On server error the screen stays open with the message shown, so the user
                    // can retry.
                    override fun onError(msg: String) {
                        hideLoading()
                      EasyToast.DEFAULT.show(msg)
                    }
                 })
            }

            // A storage failure re-enables the button and hides loading without showing any
            // message.
            override fun onFailure(what: Int) {
                this@HelperEditorMarketActivity.uiHandler.post {
                    val btUp = findViewById<TextView>(R.id.btUp)
                    btUp.isEnabled = true
                    hideLoading()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var mSelected: MutableList<String> = mutableListOf<String>()
            // Request 23 reads the Matisse result list, and request 101 reads the CAMERA_PATH
            // extra, falling back to an empty list. Other codes leave the list empty, so the
            // method returns at the empty check.
            if (requestCode == 23) {
                mSelected = Matisse.obtainPathResult(data) as ArrayList<String>
            } else if (requestCode == 101)
                mSelected = data?.getStringArrayListExtra("CAMERA_PATH") ?: arrayListOf()
            // An empty selection returns early, so the previous path is kept.
            if (Kits.XEmpty.check(mSelected)) return
            try {
                // Only the first selected file is used.
                path = mSelected[0]
                val file = File(path)
                Log.e("文件大小", " " + file.length() / 1024 / 1024)
                // The shangchuan drawable serves as both placeholder and error image.
                ILFactory.getLoader().loadFile(findViewById<ImageView>(R.id.iv_video), file, ILoader.Options(R.drawable.shangchuan, R.drawable.shangchuan))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Checked separately from RESULT_OK, so result code 103 from any request shows the camera
        // permission toast.
        if (resultCode == 103) {
            toast("请检查相机权限")
        }
    }

    override fun initData() {
    }

    override fun bindEvent() {
    }
}
