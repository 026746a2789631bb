/*
 * Runs an application form screen where two tabs toggle the money section and two image slots
 * share one photo menu and media picker. The isOpen flag records which slot was tapped, and
 * onActivityResult reads it to choose the path. A shop image goes through a square crop, while a
 * business image is shown at once. The crop writes to a fixed file on external storage, and the
 * crop result is read back from that same path. Category and address taps go to the listener
 * classes in this package, and AddressClickListener writes the internal region codes.
 */
package com.selretro.lepai.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.lepai.R
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.Glide4Engine
import com.zhihu.matisse.Matisse
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum
import org.greenrobot.eventbus.EventBus
import java.io.File

class HelperMarketApplyActivity : CommonActivity() {
    /**
     * onActivityResult builds one URI from this name and uses it both as the crop output and as
     * the source when the crop returns.
     */
    private val fileName = "shopHead.jpg"
    /**
     * Request code for the crop intent, matched in onActivityResult.
     */
    private val cropImage = 3
    /**
     * true for the shop image slot, false for the business image; set before showPhotoDialog and
     * read only when a result returns.
     */
    private var isOpen = true

    /**
     * Local file path of each chosen image; stays empty until a result arrives.
     */
    private var shopImage = ""
    private var businessImage = ""
    private var lng = ""
    private var lat = ""
    /**
     * Written by AddressClickListener; each stays empty when its name has no match.
     */
    internal var provideCode = ""
    internal var cityCode = ""
    internal var districtCode = ""

    /**
     * Lazy and shared, so both menu options reuse this configuration (one image, no video) and
     * only set the picker type before building.
     */
    private val builder : SmartMediaPicker.Builder by lazy {
        SmartMediaPicker.builder(this)
                .withMaxImageSelectable(1)
                .withMaxVideoSelectable(0)
                .withCountable(true)
                .withMaxVideoLength(60 * 1000)
                .withMaxVideoSize(20)
                .withMaxHeight(4500)
                .withMaxWidth(4500)
                .withMaxImageSize(15)
                .withIsMirror(false)
                .withImageEngine(Glide4Engine())
    }
    /**
     * Internal so CategorySubscriber can show its sheet through the same helper.
     */
    internal val mActionSheetTools : ActionSheetTools by lazy { ActionSheetTools() }
    private val mPersonalModel = PersonalModel()


    override fun initView(savedInstanceState: Bundle?) {
        EasyToast.DEFAULT.show("功能正在开发中...")

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "帮扶行动"

        val mTabEntities = arrayListOf<CustomTabEntity>()
        mTabEntities.add(TabEntity("商家入驻"))
        mTabEntities.add(TabEntity("免费入驻"))

        findViewById<CommonTabLayout>(R.id.mTabLayout).setTabData(mTabEntities)

        findViewById<CommonTabLayout>(R.id.mTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab 0 shows moneyView and any other tab hides it.
                findViewById<LinearLayout>(R.id.moneyView).visibility = if(position == 0) View.VISIBLE else View.GONE
            }

            override fun onTabReselect(position: Int) {}

        })
    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.ivShopImage).setOnClickListener {
            isOpen = true
            showPhotoDialog()
        }

        // Both image views open the same dialog; only the isOpen value set first tells the results
        // apart.
        findViewById<ImageView>(R.id.ivBusinessImage).setOnClickListener {
            isOpen = false
            showPhotoDialog()
        }

        findViewById<TextView>(R.id.tvCategory).setOnClickListener(CategoryClickListener(this))

        findViewById<TextView>(R.id.btnUpload).setOnClickListener {
            startActivity(Intent(context, HelperMarketActivity::class.java), true)
        }
    }

    override fun initData() {
        // The address field has no click listener until this load reaches AreaCallback.onSuccess.
        mPersonalModel.getAreaValue(AreaCallback(this))
    }

    override fun contentViewId(): Int = R.layout.helper_market_apply_activity

    private fun showPhotoDialog() {
        val list = mutableListOf<LabelData>()
        // The ids "1" and "2" must match the branches of the when below, which choose camera or
        // album mode.
        list.add(Label("1", "拍摄录制"))
        list.add(Label("2", "相册选择"))

        mActionSheetTools.showBottomSelectView(context, list, object: OnItemClickListener<LabelData> {
            override fun onItemResult(data: LabelData) {
                when (data.itemId) {
                    "1" -> builder.withMediaPickerType(MediaPickerEnum.CAMERA).build().show()

                    "2" -> builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER).build().show()
                }
            }
        })
    }

    /**
     * Launches the system crop action for a picked file, asking for a 1:1, 600x600 JPEG written to
     * out rather than returned in the intent. Below API 24 a plain file URI is passed. From API 24
     * a FileProvider URI with read and write grants is used, whose authority has to match the
     * app's declared provider.
     */
    private fun cutImage(file: String, out: Uri) {
        val uri: Uri = if (Build.VERSION.SDK_INT < 24) Uri.fromFile(File(file)) else FileProvider.getUriForFile(context, "com.selretro.lepai.fileprovider", File(file))

        try {
            val intent = Intent("com.android.camera.action.CROP")
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop","true")
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 600)
            intent.putExtra("outputY", 600)
            intent.putExtra("scale", true)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out)
            intent.putExtra("return-data", false)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true)
            startActivityForResult(intent, cropImage)
        } catch (anfe: ActivityNotFoundException) {
            toast("当前设备不支持头像剪裁功能")
        }
    }

    /**
     * Results are dispatched by request code. Code 23 is read with Matisse.obtainPathResult, and
     * code 101 is read from the "CAMERA_PATH" extra. Only the first path is used. Shop picks go to
     * cutImage, while business picks are stored and displayed directly.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == Activity.RESULT_CANCELED) return
        // Any result other than OK is ignored, keeping earlier images.
        if (resultCode != Activity.RESULT_OK) return

        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // This is the same path passed to cutImage as out, so the crop branch can find the output.
        val uri = Uri.parse("file:///" + externalStorageDirectory.path + "/" + fileName)

        if (requestCode == 23) {
            val picker = Matisse.obtainPathResult(data)
            // An empty pick returns without touching either image.
            if (picker.isNullOrEmpty()) return
            val path = picker[0]

            if (isOpen) {
                cutImage(path, uri)
            } else {
                businessImage = path
                ILFactory.getLoader().loadFile(findViewById<ImageView>(R.id.ivBusinessImage), File(businessImage), ILoader.Options(R.drawable.upload, R.drawable.upload))
            }
        } else if (requestCode == 101) {
            val pathList: ArrayList<String> = data?.getStringArrayListExtra("CAMERA_PATH") ?: ArrayList()
            // An empty or missing camera list also returns with no change.
            if (pathList.isNullOrEmpty()) return
            val path = pathList[0]

            if (isOpen) {
                cutImage(path, uri)
            } else {
                businessImage = path
                ILFactory.getLoader().loadFile(findViewById<ImageView>(R.id.ivBusinessImage), File(businessImage), ILoader.Options(R.drawable.upload, R.drawable.upload))
            }
        } else if (requestCode == cropImage) {
            // The crop result intent is not read; the image comes from the fixed output file.
            shopImage = uri.path ?: ""
            ILFactory.getLoader().loadFile(findViewById<ImageView>(R.id.ivShopImage), File(shopImage), ILoader.Options(R.drawable.upload, R.drawable.upload))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
