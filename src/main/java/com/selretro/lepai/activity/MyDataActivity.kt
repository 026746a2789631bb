/*
 * Edits the user's profile. The form is pre-filled from intent extras, and the birthday is chosen
 * with a date picker. A new avatar is taken from the camera or gallery, cropped to a square by the
 * system crop activity and shown in a circle. Submitting saves the form through PersonalModel,
 * then sets the JMessage nickname, then uploads the avatar to JMessage if one was cropped, and
 * finally posts an event and closes. phonePath is the only state shared between the crop result
 * and the submit chain.
 */
package com.selretro.lepai.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.majiaqi.lib.common.imp.ISimpleCallback
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.Label
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.utils.ImageFileUtil
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_mydata.*
import org.greenrobot.eventbus.EventBus
import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MyDataActivity : BaseAppActivity() {
    /**
     * Backend used only by userDataSave to store the profile form.
     */
    private val mPersonalModel = PersonalModel()
    /**
     * 裁切照片
     */
    private val cropImage = 3

    /**
     * Stays empty until a crop result arrives. Once it is non-empty, submit sends the Base64 of
     * this file and the JMessage avatar upload runs after the save.
     */
    var phonePath = ""
    /**
     * Every crop writes to this one file name under the external storage root, so each new crop
     * overwrites the previous one.
     */
    private var fileName = "headImage.jpg"

    /**
     * ActionSheetTools
     */
    private val mActionSheetTools: ActionSheetTools by lazy {
        ActionSheetTools()
    }
    /**
     * Built on the first birthday tap. Confirming a date writes it into tvBirthday in yyyy-MM-dd
     * form and dismisses the picker.
     */
    private val pvEndTime: TimePickerView by lazy {
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            tvBirthday.text = getTime(date)
            pvEndTime.dismiss()
        }).setCancelColor(
            ContextCompat
                .getColor(mContext, R.color.colorThemeLight)
        ).setSubmitColor(
            ContextCompat
                .getColor(mContext, R.color.colorThemeLight)
        )
            .build()
    }

    /**
     * One builder instance serves both the camera and the gallery options. The picker type is set
     * just before each build. It allows one image, no video, and images up to 4500 px per side and
     * 15 MB.
     */
    private val builder by lazy {
        SmartMediaPicker
            .builder(this)
            .withMaxImageSelectable(1)
            .withMaxVideoSelectable(0)
            .withCountable(true)
            .withMaxVideoLength(60 * 1000)
            .withMaxVideoSize(20)
            .withMaxHeight(4500)
            .withMaxWidth(4500)
            .withMaxImageSize(15) // M
            .withIsMirror(false)
            .withImageEngine(Glide4Engine())
    }


    override fun initView(): Int {
        return R.layout.activity_mydata
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        tvBirthday.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val selectedDate = Calendar.getInstance()
                // Calendar months start at zero, so this opens on 1990-01-01 every time, even if
                // tvBirthday already holds a date.
                selectedDate.set(1990, 0, 1) // 设置默认选中日期
                pvEndTime.setDate(selectedDate)
                pvEndTime.show()
            }

        })

        tvSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val nickName = etNickName.text.toString()
                val trueName = etName.text.toString()
                // Any checked id other than rbMan, including no selection, maps to 女.
                val sex = when (radio.checkedRadioButtonId) {
                    R.id.rbMan -> {
                        "男"
                    }
                    else -> {
                        "女"
                    }
                }
                val birthday = tvBirthday.text.toString()


                userDataSave(
                    nickName, trueName, sex, birthday,
                    if (phonePath.isEmpty()) {
                        phonePath
                    } else {
                        ImageFileUtil.encodeBase64File(phonePath)
                    }
                )
            }

        })
    }

    /**
     * 初始化
     */
    override fun initData() {
        // Loads the current avatar URL from the extras with a circle crop, and falls back to
        // my_head_img if loading fails.
        Glide.with(mContext).load(intent.getStringExtra("headimgurl")).apply(
            RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate()
        )
            .into(findViewById<ImageView>(R.id.ivAvatar))

        //昵称
        findViewById<EditText>(R.id.etNickName).setText(intent.getStringExtra("nickname"))
        //真实名称
        findViewById<EditText>(R.id.etName).setText(intent.getStringExtra("true_name"))

        findViewById<TextView>(R.id.tvBirthday).text = intent.getStringExtra("birthday")


        // Any sex value other than 男, including a missing extra, checks rbWoman.
        if (intent.getStringExtra("sex") == "男") {
            findViewById<RadioGroup>(R.id.radio).check(
                R.id.rbMan)
        } else {
            findViewById<RadioGroup>(R.id.radio).check(
                R.id.rbWoman)
        }


        // The avatar click handler is set here, not in bindEvent. Tapping opens the camera/gallery
        // choice.
        ivAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPhotoDialog()
            }
        })
    }


    /**
     * Formats with the default locale. For example, 5 March 1990 becomes "1990-03-05".
     */
    fun getTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return format.format(date)
    }


    /**
     * Shows a progress dialog and saves the form. If the server reports success, it updates
     * JMessage first; on failure or error it cancels the dialog and shows the message.
     */
    private fun userDataSave(
        nickName: String,
        trueName: String,
        sex: String,
        birthday: String,
        headimgurl: String
    ) {
        showLoadingProgress("正在提交")

        mPersonalModel.userDataSave(
            nickName, trueName, sex, birthday, headimgurl,
            callback = object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    if (result.isSuccess) {
                        // The JMessage nickname is the true name when one was entered, and the
                        // nickname otherwise.
                        val realName = if (trueName.isNotEmpty()) {
                            trueName
                        } else {
                            nickName
                        }

                        updateImInfo(realName, object : ISimpleCallback<Int> {
                            // The JMessage response code is ignored, so the chain continues
                            // whether or not the IM update worked.
                            override fun result(data: Int) {

                                // The avatar upload runs only after a successful crop. It sends
                                // the raw file path, not the Base64 string.
                                if (phonePath.isNotEmpty()) {
                                    updateImImage(phonePath, object : ISimpleCallback<Int> {
                                        override fun result(data: Int) {
                                            // Both branches end the same way: they show the save
                                            // message, post EventBean(90003, "") and close the
                                            // screen.
                                            toast(result.msg)
                                            EventBus.getDefault()
                                                .post(EventBean(90003, ""))
                                            finish()
                                        }

                                    })

                                } else {
                                    toast(result.msg)
                                    EventBus.getDefault()
                                        .post(EventBean(90003, ""))
                                    finish()
                                }
                            }
                        })
                    } else {
                        // On success the save dialog is not cancelled here. The IM update methods
                        // each show and cancel their own progress dialog.
                        cancelLoadingProgress()
                        toast(result.msg)
                    }
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    toast(message)
                }
            })

    }


    /**
     * Uploads the file as the JMessage avatar, cancels the progress dialog and hands the response
     * code to the callback, whatever its value.
     */
    fun updateImImage(path: String, callback: ISimpleCallback<Int>) {
        showLoadingProgress("更新头像中")

        JMessageClient.updateUserAvatar(File(path), object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String?) {
                cancelLoadingProgress()
                callback.result(responseCode)
            }
        })

    }

    fun updateImInfo(nickName: String, callback: ISimpleCallback<Int>) {
        showLoadingProgress("更新中")
        // Changes only the nickname on the current JMessage user, then sends all fields back to
        // the server.
        val currentUser = JMessageClient.getMyInfo()
        currentUser.nickname = nickName

        //更新自己的信息到服务器
        JMessageClient.updateMyInfo(
            UserInfo.Field.all, currentUser,
            object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String?) {

                    cancelLoadingProgress()
                    callback.result(responseCode)
                }
            })
    }


    /**
     * 选择拍摄或相册
     */
    private fun showPhotoDialog() {
        // The ids "1" and "2" are the values matched in onItemResult below.
        val arrays: MutableList<LabelData> =
            mutableListOf(
                Label("1", "拍摄录制"),
                Label("2", "相册选择")
            )
        mActionSheetTools.showBottomSelectView(
            mContext,
            arrays,
            object : OnItemClickListener<LabelData> {
                override fun onItemResult(data: LabelData) {
                    // Any other id is ignored, and no picker opens.
                    when (data.itemId) {
                        "1" -> builder
                            .withMediaPickerType(MediaPickerEnum.CAMERA)
                            .build()
                            .show()
                        "2" -> builder
                            .withMediaPickerType(MediaPickerEnum.PHOTO_PICKER)
                            .build()
                            .show()
                    }
                }
            })

    }


    /**
     * super.onActivityResult is never called, so the lint warning is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results with RESULT_OK (-1) and a non-zero request code go on.
        if (requestCode == 0 || resultCode != -1) {
            return
        }
        // The crop target URI is built before dispatch: both picker branches pass it to cutImage
        // as the crop output, and the crop branch reads its path back.
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        val cutimgUri =
            Uri.parse("file:///" + externalStorageDirectory.path + "/" + fileName)
        when (requestCode) {
            (23) -> {
                // Only the first selected path is used. An empty selection stops without cropping.
                val pathList: ArrayList<String> = Matisse.obtainPathResult(data) as ArrayList<String>
                if (pathList.isEmpty()) {
                    return
                }
                cutImage(pathList[0], cutimgUri)
            }
            (101) -> {
                // A missing intent or extra becomes an empty list, which returns early.
                val pathList: ArrayList<String> =
                    data?.getStringArrayListExtra("CAMERA_PATH")
                        ?: arrayListOf<String>()
                if (pathList.isEmpty()) {
                    return
                }
                cutImage(pathList[0], cutimgUri)
            }
            // phonePath is set before decoding. If decoding or display throws, the exception is
            // only printed and phonePath keeps the new path.
            cropImage -> try {
                phonePath = cutimgUri.path ?: ""
                val bitmap = BitmapFactory.decodeFile(phonePath)
                Glide.with(ivAvatar).load(bitmap).apply(
                    RequestOptions()
                        .circleCrop()
                        .error(R.drawable.my_head_img)
                        .dontAnimate()
                ).into(ivAvatar)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     *
     * @param file String 文件路径
     * @param out Uri 裁切路径
     */
    private fun cutImage(file: String, out: Uri) {
        // From Android N on, a FileProvider content URI is used with this authority. Older
        // versions get a plain file URI.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(mContext, "com.selretro.lepai.fileprovider", File(file))
        } else {
            Uri.fromFile(File(file))
        }
        try { //构建隐式Intent来启动裁剪程序
            val intent = Intent("com.android.camera.action.CROP")
            // 设置数据uri和类型为图片类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // These grants let the external crop app read and write the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            intent.setDataAndType(uri, "image/*")
            //显示View为可裁剪的
            intent.putExtra("crop", "true")
            //裁剪的宽高的比例为1：1
            intent.putExtra("aspectX", 1)
            // A 1:1 aspect ratio together with 600 × 600 output gives a square avatar.
            intent.putExtra("aspectY", 1)
            //输出图片的宽高均为600
            intent.putExtra("outputX", 600) //600
            intent.putExtra("outputY", 600) //600
            // The image goes to the out URI rather than coming back as data. That is why the crop
            // result branch reads the file from cutimgUri.
            intent.putExtra("scale", true)
            //输出路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out)
            //输出格式为JPEG
            intent.putExtra("return-data", false)
            // The output format is sent as the enum's string name, JPEG.
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true)
            //启动裁剪程序
            startActivityForResult(intent, cropImage) //根据请求码区分
        } catch (anfe: ActivityNotFoundException) {   //没有找到剪切控件时的处理
            // If no activity handles the crop action, only this toast appears. No crop result
            // arrives, so phonePath and the avatar stay as they were.
            toast("当前设备不支持头像剪裁功能")
        }
    }
}
