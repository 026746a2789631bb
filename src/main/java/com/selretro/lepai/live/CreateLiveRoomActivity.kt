/*
 * Lets the user view and submit a live room application made of a title, a category and a cover
 * image. initData calls queryData, which loads any existing application, fills the form and id_2
 * from it, and only then calls bindView to attach the category, image and submit handlers. The
 * cover arrives through onActivityResult as a local path, or from the server as a url, and is kept
 * in imagePath. On submit, a local path is uploaded through OssManager first, and the resulting
 * url, or the kept value, is flatMapped into the applyLiveRoom request, whose success closes the
 * screen.
 */
package com.selretro.lepai.live

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.LiveRoom
import com.selretro.lepai.oss.OssManager
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.tools.KeyboardHelper
import com.zhihu.matisse.Matisse
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum

/**
 * Form state lives in id_2, imagePath and the tag of tvLabel, and the submit handler reads all
 * three when it runs.
 */
class CreateLiveRoomActivity : CommonActivity() {

    val actionSheetTools: ActionSheetTools by lazy {
        ActionSheetTools()
    }

    /**
     * Stays empty until queryData finds an existing room. It is sent as the id on submit, and
     * while it is empty bindView enables the category picker.
     */
    private var id_2 = ""
    /**
     * Holds either a local file path from a picker or the room_img url from the server. Submit
     * tells the two apart by the http prefix.
     */
    private var imagePath = ""
    /**
     * Built once on first use. Each click sets the picker type on this same builder before build,
     * so camera and album share these limits: one image and no video.
     */
    private val builder: SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
                .withMaxImageSelectable(1)
                .withMaxVideoSelectable(0)
                .withCountable(true)
                .withMaxVideoLength(60000)
                .withMaxVideoSize(20)
                .withMaxHeight(4500)
                .withMaxWidth(4500)
                .withMaxImageSize(15)
                .withIsMirror(false)
                .withImageEngine(Glide4Engine())
    }

    /**
     * Used only for the camera or album choice, while the category sheet uses actionSheetTools.
     */
    private val mActionSheetTools: ActionSheetTools by lazy {
        ActionSheetTools()
    }

    override fun contentViewId(): Int {
        return R.layout.create_live_room_activity
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Only the header is set up here. The form handlers are bound later by bindView, once
     * queryData has answered.
     */
    override fun bindEvent() {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "我的直播间"
    }

    private fun bindView() {
        // The category can only be picked while no room exists yet
        if (id_2.isEmpty()) {
            findViewById<TextView>(R.id.tvLabel).setOnClickListener {
                KeyboardHelper.hideKeyboard(findViewById(R.id.tvName))
                showLoading("")
                Config.Http.dataApi
                        .getLiveType(Config.Http.baseRequest)
                        .compose(RxUtils.applySchedulers())
                        .subscribe(object : XSubscriber<BaseTResult<List<Label>>>() {
                            override fun onSuccess(data: BaseTResult<List<Label>>) {
                                hideLoading()
                                // A null data field is treated like an empty list. With no
                                // categories a room cannot be created, so the screen closes.
                                val list = data.data ?: mutableListOf()
                                if (list.isEmpty()) {
                                    toast("未发现直播间类目，暂时无法创建")
                                    finish()
                                } else {
                                    actionSheetTools.showBottomSelectView(context, list, findViewById(R.id.tvLabel))
                                }
                            }

                            override fun onFail(error: NetError) {
                                hideLoading()
                                toast(error.message)
                                finish()
                            }
                        })
            }
        }
        findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            KeyboardHelper.hideKeyboard(findViewById(R.id.tvName))
            // The item ids 1 and 2 are matched in onItemResult below to choose the camera or the
            // album.
            val lists = mutableListOf<LabelData>(Label("1", "拍摄录制"), Label("2", "相册选择"))
            mActionSheetTools.showBottomSelectView(context, lists, object : OnItemClickListener<LabelData> {
                override fun onItemResult(data: LabelData) {
                    when (data.itemId) {
                        "1" -> builder.withMediaPickerType(MediaPickerEnum.CAMERA).build().show()

                        "2" -> builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build().show()
                    }
                }
            })
        }
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // The category id comes from the tag on tvLabel, not from its text. queryData sets it
            // for an existing room, and a null or blank tag blocks submit.
            val type = findViewById<TextView>(R.id.tvLabel).tag as? String
            if (type.isNullOrBlank()) {
                toast("请选择房间类目")
            } else {
                showLoading("")
                // A local image is uploaded first; otherwise the existing url, or an empty one, is sent
                Flowable.create<String>({ io ->
                    if (imagePath.isNotEmpty() && !imagePath.startsWith("http")) {
                        OssManager.getInstance().upload(context, 0, imagePath, object : OssManager.OnUploadListener {
                            override fun onProgress(position: Int, currentSize: Long, totalSize: Long) {
                                // Whole megabytes by integer division, rounded down. For example,
                                // 5,242,880 of 12,000,000 bytes shows 5/11, and anything under
                                // 1,048,576 bytes shows 0.
                                val currMb = (currentSize / 1024 / 1024).toInt()
                                val totalMb = (totalSize / 1024 / 1024).toInt()
                                // The loading text is changed through uiHandler, so it runs on
                                // that handler's thread whatever thread the callback arrives on.
                                uiHandler.post {
                                    updateLoadMsg("上传中【${currMb}/${totalMb}M】")
                                }
                            }

                            override fun onSuccess(position: Int, uploadPath: String, imageUrl: String, fullUrl: String) {
                                uiHandler.post {
                                    updateLoadMsg("请稍候【100%】")
                                }
                                // The full url, not the upload path, becomes room_img in the
                                // request below.
                                io.onNext(fullUrl)
                            }

                            override fun onFailure(position: Int) {
                                uiHandler.post {
                                    hideLoading()
                                }
                                // An empty string is emitted here, so the chain still goes on to
                                // applyLiveRoom with an empty room_img.
                                io.onNext("")
                            }
                        })
                    } else {
                        // A server url or an empty path needs no upload and is passed straight on.
                        io.onNext(imagePath)
                    }
                }, BackpressureStrategy.ERROR)
                        .flatMap {
                            // Each emitted image value builds the request from the current form:
                            // the title from tvName, the type from the tag and the id from id_2,
                            // which is empty for a new room.
                            val baseRequest = Config.Http.baseRequest
                            baseRequest["id"] = id_2
                            baseRequest["room_title"] = findViewById<EditText>(R.id.tvName).text.toString()
                            baseRequest["type"] = type
                            baseRequest["room_img"] = it
                            Config.Http.dataApi
                                    .applyLiveRoom(baseRequest)
                        }
                        .compose(RxUtils.applySchedulers())
                        .subscribe(object : XSubscriber<BaseResult>() {
                            // Only a successful result closes the screen. Otherwise the server
                            // message is shown and the form stays open for another try.
                            override fun onSuccess(data: BaseResult) {
                                hideLoading()
                                if (data.isSuccess) {
                                    finish()
                                } else {
                                    toast(data.msg)
                                }
                            }

                            override fun onFail(error: NetError) {
                                hideLoading()
                                toast(error.message)
                            }
                        })
            }
        }
    }

    override fun initData() {
        queryData()
    }

    /**
     * Takes the first path returned by either picker, keeps it in imagePath and previews it from
     * the local file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            var result = arrayListOf<String>()
            // Request code 23 is read with Matisse.obtainPathResult and 101 from the CAMERA_PATH
            // string list extra. Any other request code leaves the list empty.
            if (requestCode == 23) {
                result = (Matisse.obtainPathResult(data) as ArrayList<String>)
            } else if (requestCode == 101) {
                result = data?.getStringArrayListExtra("CAMERA_PATH") ?: arrayListOf()
            }
            // Nothing changes when the list is empty, so an earlier image stays.
            if (!Kits.XEmpty.check(result)) {
                imagePath = result[0]
                Glide.with(findViewById<ImageView>(R.id.ivImage)).load(File(imagePath)).into(findViewById(R.id.ivImage))
            }
        }
        // Camera permission was refused
        if (resultCode == 103) {
            toast("请检查相机权限")
        }
    }

    /**
     * Loads the user's existing application. On success it fills the form from it and then binds
     * the handlers.
     */
    private fun queryData() {
        showLoading("")
        Config.Http.dataApi
                .getMyApplyInfo(Config.Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseTResult<LiveRoom>>() {
                    override fun onSuccess(data: BaseTResult<LiveRoom>) {
                        hideLoading()
                        // When the reply holds no room, the fields keep their defaults, id_2 stays
                        // empty and the category picker is enabled.
                        if (data.isSuccess && data.data != null) {
                            data.data?.run {
                                id_2 = this.id ?: ""
                                findViewById<EditText>(R.id.tvName).setText(this.room_title)
                                findViewById<TextView>(R.id.tvLabel).text = this.type_name
                                findViewById<TextView>(R.id.tvLabel).tag = this.type
                                // The server url is kept as it is, so submit sends it back without
                                // uploading again. A failed load shows the shangchuan drawable
                                // instead.
                                imagePath = this.room_img ?: ""
                                Glide.with(findViewById<ImageView>(R.id.ivImage)).load(imagePath).apply(RequestOptions().error(R.drawable.shangchuan)).into(findViewById(R.id.ivImage))
                            }
                        }
                        // Called after the fields are filled, so bindView sees the final id_2. On
                        // failure it is never called, which leaves the form without click
                        // handlers.
                        bindView()
                    }

                    override fun onFail(error: NetError) {
                        super.onFail(error)
                        hideLoading()
                    }
                })
    }
}
