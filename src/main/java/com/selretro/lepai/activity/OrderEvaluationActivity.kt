/*
 * Lets the user rate an order, write a remark, attach up to four photos and submit the evaluation.
 * The order number and product image come from Intent extras, and the photos come back through
 * onActivityResult into the grid adapter. On submit, imageList compresses the adapter's paths with
 * Tiny and Base64-encodes each output file. getOrderStatus then sends the order id, status "5",
 * the remark, the rating and the encoded images through PersonalModel. A loading dialog is shown
 * when submission starts and is closed by whichever callback ends the request.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.NewsAlbumAdapter
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.Label
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.imp.BaseCallbackByCollections
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.CollectionUtil
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.tools.KeyboardHelper
import com.selretro.lepai.utils.ImageFileUtil
import com.selretro.lepai.view.NoSlideGridView
import com.zhihu.matisse.Matisse
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileBatchCallback

import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum

import org.greenrobot.eventbus.EventBus

/***
 *@describe 订单评价页面
 ******/
class OrderEvaluationActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_order_evaluation
    }

    /**
     * Sends the evaluation request in getOrderStatus.
     */
    private val mPersonalModel: PersonalModel = PersonalModel()
    private val mActionSheetTools: ActionSheetTools by lazy { ActionSheetTools() }
    /**
     * Assigned in bindEvent; the grid click handler, onActivityResult and imageList all read its
     * list, so none of them may run before bindEvent.
     */
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter
    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext)
        findViewById<NoSlideGridView>(R.id.albumResult).adapter = mNewsAlbumAdapter
        findViewById<NoSlideGridView>(R.id.albumResult)
            .setOnItemClickListener {

                // The picker opens only when the last grid cell is tapped and the adapter's list
                // size is not 4, which matches the builder's four-image limit.
                parent, view, position, _ ->
                if(position == parent.childCount-1   && mNewsAlbumAdapter.list.size != 4 ){
                    selectPic()
                }
            }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val remarkValue = findViewById<EditText>(R.id.remark).text.toString()
            // The "id" extra must be present, since the cast to String below fails on null.
            val getOrderID = intent.getStringExtra("id")
            // An empty remark blocks submission; otherwise the rating is sent as text, so 3.5
            // stars becomes "3.5".
            if(TextUtils.isEmpty(remarkValue)){
                EasyToast.DEFAULT.show("请输入评价内容")
            }else{
                //订单状态=5
                imageList(getOrderID as String, "5", remarkValue,findViewById<RatingBar>(R.id.ratingBar).rating.toString())
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvOrderNo).apply {
            text = "订单号：${intent.getStringExtra("orderno")}"
        }
        // Loads the "good_imgs" extra without animation and shows zhanwei3 if loading fails.
        Glide.with(mContext)
            .load(intent.getStringExtra("good_imgs"))
            .apply(RequestOptions()
                .error(R.drawable.zhanwei3)
                .dontAnimate())
            .into(findViewById<ImageView>(R.id.ivImg))
    }

    /**
     * Hides the keyboard for the remark field, then shows a two-item sheet. Item id "1" shows the
     * shared builder in CAMERA mode, "2" shows it in PHOTO_PICKER mode, and any other id does
     * nothing.
     */
    private fun selectPic() {
        KeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.remark))
        mActionSheetTools.showBottomSelectView(mContext,
            arrayListOf(
                Label("1", "拍摄录制"),
                Label("2", "相册选择")
            ), object : OnItemClickListener<LabelData> {
                override fun onItemResult(bean: LabelData) {
                    val typeId = bean.itemId
                    when (typeId) {
                        "1" -> {
                            builder.withMediaPickerType(MediaPickerEnum.CAMERA).build().show()
                        }
                        "2" -> {
                            builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build().show()
                        }
                        else -> {

                        }
                    }
                }

            })
    }


    /**
     * Built once on first use and reused for both picker modes. It allows four images and no
     * videos, with height and width capped at 1500 * 3 = 4500.
     */
    private val builder: SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(4)
            .withMaxVideoSelectable(0)
            .withCountable(true)
            .withMaxVideoLength(60 * 1000)
            .withMaxVideoSize(20)
            .withMaxHeight(1500 * 3)
            .withMaxWidth(1500 * 3)
            .withMaxImageSize(15)
            .withIsMirror(false)
            .withImageEngine(Glide4Engine())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo results are read only when the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            var result = arrayListOf<String>()
            // Request code 23 reads paths through Matisse, and 101 reads the "CAMERA_PATH" extra.
            // Any other code leaves result empty, so the adapter is left unchanged.
            if (requestCode == 23) {
                result = Matisse.obtainPathResult(data) as ArrayList<String>
            } else if (requestCode == 101) {
                // 获取结果
                val list = data?.getStringArrayListExtra("CAMERA_PATH")
                if (data != null && list != null) {
                    result = list
                }
            }
            if (Kits.XEmpty.check(result).not()) {
                mNewsAlbumAdapter.update(result)
            }
        }

        // Checked separately from the RESULT_OK branch and shows a camera-permission toast.
        if (resultCode == 103) {
            toast("请检查相机权限")
        }
    }
    /**
     * Compresses all paths in one batch as ARGB_8888 and reports the output paths through the
     * listener.
     */
    private fun compressImage(filePath: Array<String>, listener: BaseCallbackByCollections<String>) {
        val options = Tiny.FileCompressOptions()
        options.config = Bitmap.Config.ARGB_8888
        Tiny.getInstance().source(filePath).batchAsFile().withOptions(options).batchCompress(object :
            FileBatchCallback {
            override fun callback(isSuccess: Boolean, outfile: Array<String>, t: Throwable?) {
                // On failure the output array is ignored and a fixed message is passed to onError.
                if (!isSuccess) {
                    listener.onError("图片处理失败,请重新选择")
                    return
                }
                listener.onSuccess(outfile.toMutableList())
            }
        })
    }

    /**
     * Shows the loading dialog first. With no photos it submits an empty image list at once;
     * otherwise the upload waits on asynchronous compression before submitting.
     */
    fun imageList(orderId: String, status:String,content:String,socre:String) {
        showLoadingProgress("正在提交")
        val imgList = mNewsAlbumAdapter.list
        if (CollectionUtil.isEmpty(imgList)) {
            this.getOrderStatus(orderId, status,content,socre,arrayListOf())
        } else {
            val imgPath = imgList
            compressImage(imgPath.toTypedArray(), object : BaseCallbackByCollections<String> {
                override fun onSuccess(result: List<String>) {
                    val list:MutableList<String> = mutableListOf()
                    // Each compressed file is encoded on its own. A file that fails is skipped
                    // with a toast and submission still goes ahead, so three files with one
                    // failure send two images.
                    result.forEach {
                        try {
                            list.add(ImageFileUtil.encodeBase64File(it))
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("未找到图像资源,请重新上传")
                        }
                    }
                    getOrderStatus(orderId, status,content,socre,list)

                }

                // A compression failure closes the dialog without sending the request.
                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })

        }

    }
    /**
     * On success it shows the server's msg, posts EventBean(90008, ""), closes
     * OrderDetailsActivity and then this page. On error it only closes the dialog and shows the
     * message, so the page stays open for another try.
     */
    fun getOrderStatus(orderId:String,status:String,content:String,socre:String,imgs:List<String>){
        mPersonalModel.getOrderStatus(orderId,status,content,socre,imgs,object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show((result.msg) )
                EventBus.getDefault().post(EventBean(90008, ""))
                AppManager.finishActivity(OrderDetailsActivity::class.java)

                finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
