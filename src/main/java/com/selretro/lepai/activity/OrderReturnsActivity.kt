/*
 * Lets the user request a return for an order by showing the order number, price and image from
 * the launching intent and collecting a reason plus up to four photos. Photos come from a bottom
 * action sheet that opens the media picker in camera or album mode, and onActivityResult adds the
 * returned paths to the album adapter. On save, the adapter's paths are compressed with Tiny, each
 * compressed file is Base64-encoded, and the order id, reason and encoded images go to
 * PersonalModel.getOrderSales. The loading indicator shown at submission is dismissed on a
 * compression failure or when the request returns, and a successful request also closes
 * OrderDetailsActivity and this screen.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.graphics.Bitmap
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.os.Bundle
import android.view.View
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
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.tools.KeyboardHelper
import com.selretro.lepai.tools.isNull
import com.selretro.lepai.utils.ImageFileUtil
import com.zhihu.matisse.Matisse
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileBatchCallback
import kotlinx.android.synthetic.main.activity_order_returns.*
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum
import org.greenrobot.eventbus.EventBus

public class OrderReturnsActivity : BaseAppActivity() {
    override fun initStatusBar() {
        statusBarColorForImageView()
    }
    private val mPersonalModel = PersonalModel()
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        mNewsAlbumAdapter = NewsAlbumAdapter(mContext)
        albumResult.adapter = mNewsAlbumAdapter
        // Only a tap on the last child opens the picker, and only while the adapter holds a number
        // of paths other than 4, which matches the picker's four-image limit.
        albumResult.setOnItemClickListener { parent, view, position, _id ->
            if (position == parent.childCount - 1 && mNewsAlbumAdapter.list.size != 4) {
                selectPic()
            }
        }
        tvSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val info = remark.text.toString()
                val orderId = intent.getStringExtra("id")
                // When isNull reports the reason as missing, submission stops before anything is
                // compressed or uploaded.
                if (isNull(info, "请填写您的退货原因")) return
                imageList(orderId,info)
            }
        })
    }
    override fun initData() {
        tvOrderNo.text = "订单号：${intent.getStringExtra("orderno")}"
        tvOrderPrice.text = "¥${intent.getStringExtra("orderprice")}"
        Glide.with(mContext).load(intent.getStringExtra("good_imgs")).apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
            .into(ivImg)
    }
    private fun selectPic() {
        KeyboardHelper.hideKeyboard(remark)
        // The item ids "1" and "2" are what onItemResult switches on, so a changed id here needs
        // the same change in the when branches.
        val labels = mutableListOf<LabelData>(
            Label("1","拍摄录制"),
            Label("2","相册选择"))
        mActionSheetTools.showBottomSelectView(mContext,labels,object : OnItemClickListener<LabelData>{
            override fun onItemResult(data: LabelData) {
                when(data.itemId){
                    "1"->{
                        builder.withMediaPickerType(MediaPickerEnum.CAMERA).build().show()
                    }
                    "2"->{
                        builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build().show()
                    }
                }
            }
        })
    }
    private lateinit var mNewsAlbumAdapter: NewsAlbumAdapter

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so paths are read only when the picker or camera finished
        // normally.
        if (resultCode == -1) {
            var mSelectPaths = ArrayList<String>()
            // 23: album picker result, 101: camera result
            if (requestCode == 23) {
                mSelectPaths = Matisse.obtainPathResult(data) as ArrayList<String>
            } else if (requestCode == 101) {
                mSelectPaths = data?.getStringArrayListExtra("CAMERA_PATH") ?: ArrayList()
            }
            // An empty selection leaves the adapter untouched, so photos chosen earlier stay
            // listed.
            if (!Kits.XEmpty.check(mSelectPaths)) {
                mNewsAlbumAdapter.update(mSelectPaths)
            }
        }
        // 103: camera permission denied
        if (resultCode == 103) {
            toast("请检查相机权限")
        }
    }
    private fun compressImage(
        filePath: Array<String>,
        listener: BaseCallbackByCollections<String>
    ) {
        val compressConfig = Tiny.FileCompressOptions()
        compressConfig.config = Bitmap.Config.ARGB_8888
        // With no photos, Tiny is skipped and the callback gets an empty list at once, so a return
        // can be submitted without images.
        if (filePath.isEmpty()) {
            listener.onSuccess(mutableListOf())
        } else {
            Tiny.getInstance().source(filePath)
                .batchAsFile()
                .withOptions(compressConfig)
                .batchCompress(FileBatchCallback { isSuccess, outfile, t ->
                    if (isSuccess) {
                        // The callback receives the compressed output files rather than the
                        // originals, so those are what get encoded and uploaded.
                        listener.onSuccess(outfile.toMutableList())
                    } else {
                        listener.onError("图片处理失败,请重新选择")
                    }
                })
        }
    }
    private fun imageList(orderId : String,info: String) {
        showLoadingProgress("正在提交")
        // A null adapter list becomes an empty list, which goes through compressImage's empty
        // branch.
        val list = mNewsAlbumAdapter.list ?: mutableListOf()
        compressImage(list.toTypedArray(),
            object : BaseCallbackByCollections<String> {
                override fun onSuccess(result: List<String>) {
                    val picture = arrayListOf<String>()
                    result.forEach {
                        // A file that fails to encode is dropped with a toast, but the loop
                        // continues and the remaining images are still submitted, so two readable
                        // photos out of three send two.
                        try {
                            picture.add(ImageFileUtil.encodeBase64File(it))
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("未找到图像资源,请重新上传")
                        }
                    }
                    getOrderSales(orderId,info,picture)
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }
    /**
     * On success, the returned message is shown, EventBean(90008, "") is posted on the default
     * EventBus, and OrderDetailsActivity is finished through AppManager before this screen closes;
     * on error, only the message is shown and the user can try again.
     */
    fun getOrderSales(orderId : String, Info : String, imgs : List<String>){
        mPersonalModel.getOrderSales(orderId, Info, imgs, object :
            BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                EventBus.getDefault().post(EventBean(90008,""))
                AppManager.finishActivity(OrderDetailsActivity::class.java)
                finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    override fun initView(): Int {
        return R.layout.activity_order_returns
    }
    private val mActionSheetTools by lazy {
        ActionSheetTools()
    }
    /**
     * Built lazily on first use inside selectPic, once the activity exists; it allows up to 4
     * images and no videos, matching the size check on album taps.
     */
    private val builder by lazy {
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(4)
            .withMaxVideoSelectable(0)
            .withCountable(true)
            .withMaxVideoLength(1000*60)
            .withMaxVideoSize(20)
            .withMaxHeight(4500)
            .withMaxWidth(4500)
            .withMaxImageSize(15)
            .withIsMirror(false)
            .withImageEngine(Glide4Engine())
    }
}
