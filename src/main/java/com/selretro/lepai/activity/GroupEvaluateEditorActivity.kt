/*
 * Screen for writing an evaluation of a group-buy order: it shows the order number and image
 * passed in the intent, collects a remark and up to four photos, and submits them. bindEvent wires
 * the photo grid so that tapping its last cell opens selectPic's action sheet, which launches the
 * shared media picker. Picked paths come back through onActivityResult into the adapter's list.
 * submit reads that list and compresses the images on a new thread, then sends everything through
 * groupEvaluate while uploadListener shows upload progress. A successful reply posts a RefreshBus
 * and closes the screen.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.network.client.progress.ProgressHelper
import android.majiaqi.lib.network.client.progress.ProgressListener
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.tools.other.RegularUtils
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.widget.EditText
import androidx.collection.ArrayMap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.R
import com.selretro.lepai.adapter.NewsAlbumAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.tools.KeyboardHelper
import com.zhihu.matisse.Matisse
import com.zxy.tiny.Tiny
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.group_order_evaluation_activity.*
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum
import okhttp3.RequestBody

//团购评价
class GroupEvaluateEditorActivity : CommonActivity() {
    private val mActionSheetTools: ActionSheetTools by lazy { ActionSheetTools() }
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter

    /**
     * The same builder serves both camera and album. Each choice sets the picker type on it before
     * calling build, so the last choice wins. Videos are disabled, so only images can be picked.
     */
    private val builder: SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(4)
            .withMaxVideoSelectable(0)
            .withCountable(true)
            .withMaxVideoLength(1000 * 60)
            .withMaxVideoSize(20)
            .withMaxHeight(4500)
            .withMaxWidth(4500)
            .withMaxImageSize(15)
            .withIsMirror(false)
            .withImageEngine(Glide4Engine())
    }

    override fun contentViewId(): Int = R.layout.group_order_evaluation_activity

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "评价"
    }

    override fun bindEvent() {
        mNewsAlbumAdapter = NewsAlbumAdapter(getContext())
        albumResult.adapter = mNewsAlbumAdapter

        // The last child is treated as the add-photo cell. The picker opens only while the adapter
        // holds fewer than four paths, matching the picker's image limit.
        albumResult.setOnItemClickListener { parent, view, position, id ->
            if (position == parent.childCount - 1) {
                if (mNewsAlbumAdapter.list.size != 4) {
                    selectPic()
                }
            }
        }

        tvSave.setOnClickListener { submit() }
    }

    private fun selectPic() {
        // Hides the soft keyboard of the remark field so it does not cover the bottom sheet.
        KeyboardHelper.hideKeyboard(editText = findViewById(R.id.remark))
        val datas = mutableListOf<LabelData>()
        datas.add(Label("1", "拍摄录制"))
        datas.add(Label("2", "相册选择"))
        mActionSheetTools.showBottomSelectView(getContext(), datas, object :
            OnItemClickListener<LabelData> {
            override fun onItemResult(data: LabelData) {
                // Item id "1" opens the camera and "2" opens the album. Any other id does nothing.
                when (data.itemId) {
                    "1" -> {
                        builder.withMediaPickerType(MediaPickerEnum.CAMERA).build().show()
                    }
                    "2" -> {
                        builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build().show()
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Request code 23 is read as a Matisse path list and 101 as camera paths under the
            // "CAMERA_PATH" extra. Any other code yields an empty list.
            val images = if (23 == requestCode) {
                Matisse.obtainPathResult(data) as ArrayList<String>
            } else if (101 == requestCode) {
                data?.getStringArrayListExtra("CAMERA_PATH")
                    ?: arrayListOf()
            } else {
                arrayListOf()
            }
            // An empty result leaves the adapter unchanged.
            if (!Kits.XEmpty.check(images)) {
                mNewsAlbumAdapter.update(images)
            }
        }

        // camera permission was refused
        if (resultCode == 103) {
            toast("请检查相机权限")
        }
    }

    override fun initData() {
        // A missing "orderId" extra shows only the label. Submission reads the separate "id" extra
        // instead.
        tvOrderNo.text = "订单号：${intent.getStringExtra("orderId") ?: ""}"
        // If the image fails to load, the placeholder drawable is shown instead.
        Glide.with(getContext())
            .load(intent.getStringExtra("img"))
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(ivImg)
    }

    private fun submit() {
        // Blanks are stripped before the check, so a whitespace-only remark counts as empty.
        // Submission needs either some text or at least one photo.
        val remark = RegularUtils.replaceBlank(findViewById<EditText>(R.id.remark).text.toString())
        if (remark.isEmpty() && mNewsAlbumAdapter.list.isEmpty()) {
            toast("请留下您的评价后提交")
            return
        }

        val params = Config.Http.baseRequest.apply {
            put("order_id", intent.getStringExtra("id"))
            put("content", remark)
        }

        // The Flowable emits exactly one request map and then completes. subscribeOn moves the
        // compression inside it off the main thread.
        Flowable.create<ArrayMap<String, RequestBody>>({
            val ss = mNewsAlbumAdapter.list.toTypedArray()
            // Compresses every selected path in one blocking call. If outfiles is null, the file
            // list stays empty and the request is still sent with just the text.
            val result = Tiny.getInstance().source(ss).batchAsFile().batchCompressSync()
            val files = mutableListOf<File>()
            if (result.outfiles != null) {
                result.outfiles.forEach {
                    files.add(File(it))
                }
            }
            // The list of files is stored under "img". The whole params map is then turned into
            // the RequestBody map that groupEvaluate receives.
            params["img"] = files
            it.onNext(Config.Http.getRequestBodyMap(params))
            it.onComplete()
        }, BackpressureStrategy.ERROR)
            .flatMap { params ->
                Config.Http.getDataApi()
                    .groupEvaluate(params)
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .doOnSubscribe {
                showLoading("提交中...")
                // The key is the request's full URL, base URL and path as XClient sends it; the
                // same string must be passed to delRequestListener in doFinally, or the listener
                // stays registered after this request ends.
                ProgressHelper.get().addRequestListener("${Config.Http.baseUrl}api/Groupbuying/groupEvaluate", uploadListener)
                KeyboardHelper.hideKeyboard(editText = findViewById(R.id.remark))
            }
            .doFinally {
                // doFinally runs after completion, error or disposal, so the progress listener is
                // removed and the loading dialog is closed on every path.
                ProgressHelper.get().delRequestListener("${Config.Http.baseUrl}api/Groupbuying/groupEvaluate", uploadListener)
                hideLoading()
            }
            .subscribe(object : XSubscriber<BaseResult>() {
                override fun onFail(error: NetError) {
                    hideLoading()
                    toast("上传出问题了！${error.message}")
                }

                override fun onSuccess(data: BaseResult) {
                    hideLoading()
                    toast(data.msg)
                    // The screen closes only when the server reports success. Otherwise its
                    // message is shown and the user can edit and resubmit.
                    if (data.isSuccess) {
                        BusProvider.getBus().post(RefreshBus(0))
                        finish()
                    }
                }
            })

    }

    /**
     * Progress is converted to whole megabytes by integer division. For example, 3,500,000 bytes
     * gives 3,500,000 / 1024 = 3417, then 3417 / 1024 = 3, shown as "3M". Anything under 1 MiB
     * shows as 0M.
     */
    private val uploadListener = object : ProgressListener {
        override fun onProgress(soFarBytes: Long, totalBytes: Long) {
            XLog.e("soFarBytes = ${soFarBytes}     totalBytes = $totalBytes")
            val totalMb = totalBytes / 1024 / 1024
            val soFarMb = soFarBytes / 1024 / 1024
            // The callback may arrive off the main thread, so the loading text is updated through
            // uiHandler.
            uiHandler.post {
                val tips = String.format("%sM/%sM", soFarMb, totalMb)
                updateLoadMsg(tips)
            }
        }

        override fun onError(throwable: Throwable) {

        }
    }
}
