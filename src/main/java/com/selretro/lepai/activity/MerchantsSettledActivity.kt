/*
 * Runs the merchant sign-up screen, where the user enters legal person, shop name, category,
 * region, detailed address, ID number, phone with SMS code, a shop photo and a licence photo.
 * Photos come from one shared media picker; the shop photo goes through a square crop when a crop
 * activity exists, while the licence photo is used as picked. Area data loaded in initData drives
 * the region picker, and the chosen names are turned into province, city and district ids held in
 * fields. Submit checks the inputs in a fixed order, geocodes the address with AMap and then posts
 * the form. If the server asks for a deposit, it is paid by WeChat (result arrives by EventBus) or
 * Alipay (result arrives by listener), and each outcome closes the screen.
 */
package com.selretro.lepai.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.ui.picker.ActionSheetTools
import android.majiaqi.lib.ui.picker.LabelData
import android.majiaqi.lib.ui.picker.OnItemClickListener
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import androidx.collection.ArrayMap
import androidx.core.content.FileProvider

import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.GetCodeEntity
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.MerchantsEntity
import com.selretro.lepai.bean.WxPayEntity
import com.selretro.lepai.client.BaseBiz
import com.selretro.lepai.dialog.BusinessPayTypeDialog
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.model.LoginModel
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.Glide4Engine
import com.selretro.lepai.utils.ImageFileUtil
import com.selretro.lepai.view.TimeCount1
import com.selretro.lepai.wxapi.WxPayHelper
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.android.synthetic.main.activity_merchats_settled.*

import me.bzcoder.mediapicker.SmartMediaPicker
import me.bzcoder.mediapicker.config.MediaPickerEnum

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//商家入驻
class MerchantsSettledActivity : BaseAppActivity() {

    /**
     * Created on the first showDialog call and reused for later ones.
     */
    private var mBusinessPayTypeDialog: BusinessPayTypeDialog? = null

    /**
     * Name of the file in the external storage root that the crop writes to and that later becomes
     * the shop photo.
     */
    private val fileName = "shopHead.jpg"

    //验证码model
    private val mLoginModel = LoginModel()

    /**
     * Sends the sign-up form from the geocode callback and places the WeChat and Alipay deposit
     * orders.
     */
    internal val mHomeModel = HomeModel()

    //个人model
    private val mPersonalModel = PersonalModel()

    /**
     * Request code for the crop activity, handled in onActivityResult next to 23 and 101.
     */
    private val cropImage = 3

    /**
     * Chooses which slot the next picked image fills: true for the shop photo (cropped), false for
     * the licence (used as is). Each image view's tap sets it just before opening the picker, and
     * onActivityResult reads it when the result comes back.
     */
    private var isOpen = true

    /**
     * Local path of the shop photo, set after cropping or by the crop fallback. An empty value
     * blocks submit, and the file is read as base64 only when the form is sent.
     */
    private var shopImage = ""

    /**
     * Local path of the licence photo, set straight from the album or camera result.
     */
    private var businessImage = ""

    /**
     * Province id found by getCode. All three ids are cleared at the start of each lookup, so a
     * name that fails to match leaves its id empty and submit stops with the address prompt.
     */
    private var provideCode = ""

    private var cityCode = ""

    /**
     * City name from the last picker selection, passed as the city of the geocode query.
     */
    private var cityName = ""

    private var districtCode = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_merchats_settled
    }


    override fun bindEvent(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; WeChat payment results only reach onEvent while
        // this registration is active.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener {
            finish()
        }

        ivShopImage.setOnClickListener {
            isOpen = true
            showPhotoDialog()
        }

        ivBusinessImage.setOnClickListener {
            isOpen = false
            showPhotoDialog()
        }
        // Only checks that the phone field is not empty before asking for a code; the number's
        // format is not checked here.
        tvCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (TextUtils.isEmpty(phone)) {
                EasyToast.DEFAULT.show("请输入手机号")
            } else {
                getCodeByPhone(phone)
            }
        }

        tvCategory.setOnClickListener {
            showLoadingProgress("")
            // Categories are fetched again on every tap, with no cache. An empty or missing list
            // shows a toast instead of the sheet.
            Config.Http.dataApi.getCategory(Config.Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                    override fun onSuccess(data: BaseListResult<Label>) {
                        cancelLoadingProgress()
                        if (data.isSuccess()) {
                            if (data.data == null || data.data.isEmpty()) {
                                EasyToast.DEFAULT.show("未获取到商家类目")
                            } else {
                                mActionSheetTools.showBottomSelectView(
                                    mContext,
                                    data.data,
                                    tvCategory
                                )
                            }
                        } else {
                            EasyToast.DEFAULT.show(data.msg)
                        }
                    }

                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(error.message)
                    }
                })
        }

        tvSubmit.setOnClickListener {
            val name = etName.text.toString() //法人姓名
            val merchantName = etMerchantName.text.toString() //商户名称
            val address = etAddressInfo.text.toString() //详细地址
            val addressInfo = tvAddress.text.toString() //地址
            val idCode = etIDCode.text.toString() //身份证号
            val phone = etPhone.text.toString() //手机号
            val code = etCode.text.toString() //验证码
            // Read from the view's tag, not its text. With no tag this is null, and the empty
            // check below rejects it.
            val category = tvCategory.tag?.toString() //商家类目

            // The first failing check shows its toast and ends the tap, so at most one message
            // appears. The id checks after the address text catch a region whose text is set but
            // whose names did not resolve to ids.
            when {
                TextUtils.isEmpty(name) -> {
                    EasyToast.DEFAULT.show("请输入法人姓名")
                }
                TextUtils.isEmpty(merchantName) -> {
                    EasyToast.DEFAULT.show("请输入商户名称")
                }
                TextUtils.isEmpty(category) -> {
                    EasyToast.DEFAULT.show("请选中商家类目")
                }
                TextUtils.isEmpty(addressInfo) -> {
                    EasyToast.DEFAULT.show("请选择地址")
                }
                TextUtils.isEmpty(address) -> {
                    EasyToast.DEFAULT.show("请输入详细地址")
                }
                TextUtils.isEmpty(idCode) -> {
                    EasyToast.DEFAULT.show("请输入身份证号")
                }
                TextUtils.isEmpty(phone) -> {
                    EasyToast.DEFAULT.show("请输入您的手机号码")
                }
                TextUtils.isEmpty(code) -> {
                    EasyToast.DEFAULT.show("请输入验证码")
                }
                TextUtils.isEmpty(shopImage) -> {
                    EasyToast.DEFAULT.show("请选择门店照片")
                }
                TextUtils.isEmpty(businessImage) -> {
                    EasyToast.DEFAULT.show("请选择营业执照")
                }
                TextUtils.isEmpty(provideCode) -> {
                    EasyToast.DEFAULT.show("请选择地址")
                }
                TextUtils.isEmpty(cityCode) -> {
                    EasyToast.DEFAULT.show("请选择地址")
                }
                TextUtils.isEmpty(districtCode) -> {
                    EasyToast.DEFAULT.show("请选择地址")
                }
                !cbTrue.isChecked -> {
                    EasyToast.DEFAULT.show("请同意注册协议")
                }
                else -> {
                    // The picked region text is passed as the address parameter and the typed
                    // detail as addressInfo. Both photo paths are turned into base64 strings here,
                    // right before the request is built.
                    merchantWillMoveInto(
                        name,
                        merchantName,
                        category ?: "",
                        addressInfo,
                        address,
                        idCode,
                        phone,
                        ImageFileUtil.encodeBase64File(shopImage),
                        ImageFileUtil.encodeBase64File(businessImage),
                        provideCode,
                        cityCode,
                        districtCode,
                        code
                    )
                }
            }
        }
    }

    override fun initData() {
        getAreaValue()
        // The deposit amount comes from the launching intent. showDialog's text reads the same
        // extra again, so both show the same value.
        val stringExtra = intent.getStringExtra("cash_deposit")
        tvCashDeposits.text = stringExtra ?: ""
    }

    private fun getCodeByPhone(phone: String) {
        showLoadingProgress("正在加载")
        mLoginModel.getCodeByPhone(
            3, phone, object : BaseCallback<GetCodeEntity> {
                override fun onSuccess(result: GetCodeEntity) {
                    cancelLoadingProgress()
                    // Starts TimeCount1 with 60000 and 1000 on the code button, but only after the
                    // server confirms that the code request succeeded.
                    TimeCount1(60000, 1000, findViewById(R.id.tvCode)).start()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }

    private fun merchantWillMoveInto(
        legal: String, //法人姓名
        shopTitle: String, //商户名称
        category: String, //商户类目
        address: String,
        addressInfo: String,
        idCard: String, //身份证
        tel: String, //手机号
        shopTitleImg: String, //门头照
        license: String, //执照照片
        provideCode: String,
        cityCode: String,
        districtCode: String,
        code: String
    ) {
        // Fills the form map under the server's keys. lng and lat are added later by getLatLon, so
        // nothing is sent until geocoding succeeds.
        val mRequest = BaseBiz.instances.baseRequest
        mRequest["legal"] = legal
        mRequest["shop_title"] = shopTitle
        mRequest["category"] = category
        mRequest["address"] = address
        mRequest["address_info"] = addressInfo
        mRequest["id_card"] = idCard
        mRequest["tel"] = tel
        mRequest["shop_title_img"] = shopTitleImg
        mRequest["license"] = license
        mRequest["code"] = code
        mRequest["sheng_id"] = provideCode
        mRequest["city_id"] = cityCode
        mRequest["area_id"] = districtCode

        // The geocode text is the region text followed by the detailed address, and the same map
        // is passed on so the coordinates can be added to it.
        getLatLon(address + addressInfo, mRequest)
    }

    private fun getAreaValue() {
        showLoadingProgress("正在获取")
        mPersonalModel.getAreaValue(object : BaseCallback<JsonArea> {
            override fun onSuccess(result: JsonArea) {
                cancelLoadingProgress()
                // The address field gets its click listener only when area data arrives. If
                // loading fails, no listener is set and tapping the field does nothing.
                tvAddress.setOnClickListener {
                    initCityPicker(result)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    //根据地址解析获取经纬度，再提交入驻信息
    private fun getLatLon(address: String, params: ArrayMap<String, Any>) {
        // The loading dialog stays up through geocoding and submission; every end branch below
        // cancels it.
        showLoadingProgress("正在获取地址信息")
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {

            }

            override fun onGeocodeSearched(res: GeocodeResult?, code: Int) {
                // Only result code 1000 leads to submission; any other code is shown in a toast
                // and nothing is sent.
                if (code == 1000) {
                    // 解析result获取经纬度
                    if (res == null || res.geocodeAddressList == null || res.geocodeAddressList.isEmpty()) {
                        cancelLoadingProgress()
                        toast("地名出错")
                    } else {
                        // Only the first geocode candidate is used for the coordinates.
                        val geocodeAddress = res.geocodeAddressList[0]
                        val longitude = geocodeAddress.latLonPoint.longitude
                        val latitude = geocodeAddress.latLonPoint.latitude
                        Log.e("lgq纬度latitude", "" + latitude.toString())
                        Log.e("lgq经度longititude", "" + longitude.toString())
                        params["lng"] = longitude
                        params["lat"] = latitude
                        updateLoadingMsg("提交中")
                        mHomeModel.merchantWillMoveInto(params, object : BaseCallback<MerchantsEntity> {
                            override fun onSuccess(result: MerchantsEntity) {
                                cancelLoadingProgress()
                                // When go_pay is 0, the server message is shown and the screen
                                // closes. Any other value opens the deposit dialog with the
                                // returned id.
                                if (result.data?.go_pay == 0) {
                                    EasyToast.DEFAULT.show(result.msg)
                                    finish()
                                } else {
                                    showDialog(
                                        result.data?.id ?: throw NullPointerException(),
                                        "支付押金${intent.getStringExtra("cash_deposit")}元"
                                    )
                                }
                            }

                            override fun onError(message: String) {
                                cancelLoadingProgress()
                                EasyToast.DEFAULT.show(message)
                            }

                        })
                    }
                } else {
                    cancelLoadingProgress()
                    toast("未获取位置信息：$code")
                }
            }

        }) // 设置监听器
        // The selected city name limits the search; before any picker selection it is an empty
        // string.
        val query = GeocodeQuery(address, cityName)
        geocoderSearch.getFromLocationNameAsyn(query)
    }

    internal fun initCityPicker(jsonArea: JsonArea) {
        // Opens with a default province, city and district selected. Only the province wheel wraps
        // around, and five rows are visible at a time.
        val cityPicker = CityPicker.Builder(this)
            .textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(-0x60999999)
            .province("山东省")
            .city("济南市")
            .district("市中区")
            .textColor(Color.parseColor("#333333"))
            .provinceCyclic(true)
            .cityCyclic(false)
            .districtCyclic(false)
            .visibleItemsCount(5)
            .itemPadding(10)
            .confirTextColor("#333333")
            .build(jsonArea.dataList)

        cityPicker.show()
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener() {
            override fun onSelected(vararg citySelected: String) {
                //省份
                val province = citySelected[0]
                //城市
                val city = citySelected[1]
                //区县
                val district = citySelected[2]
                tvAddress.text = "$province$city$district"

                cityName = citySelected[1]
                // Looks up the ids for the selected names in the same area data that built the
                // picker.
                getCode(jsonArea, citySelected[0], citySelected[1], citySelected[2])
            }

            override fun onCancel() {
                //点击取消

            }
        })
    }

    /**
     * Finds ids by exact name match, going from province to city to district. The outer loops
     * don't break, so if two provinces or cities share a name the last match wins; the district
     * loop stops at its first match. For example, if the province and city match but no district
     * name matches, districtCode stays empty and submit asks for an address again.
     */
    private fun getCode(
        jsonArea: JsonArea,
        provideName: String?,
        cityName: String?,
        districtName: String?
    ) {
        provideCode = ""
        cityCode = ""
        districtCode = ""
        if (!TextUtils.isEmpty(provideName)) {
            jsonArea.dataList.forEach {
                if (it.name == provideName) {
                    provideCode = it.id
                    if (!TextUtils.isEmpty(cityName)) {
                        it.cityList.forEach { city ->
                            if (city.name == cityName) {
                                cityCode = city.id
                                if (!TextUtils.isEmpty(districtName)) {
                                    for (district in city.distinctList) {
                                        if (district.name == districtName) {
                                            districtCode = district.id
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The id is the one the sign-up reply returned, and it is passed to whichever deposit order
     * the user picks.
     */
    fun showDialog(id: String, text: String) {
        if (mBusinessPayTypeDialog == null) {
            mBusinessPayTypeDialog = BusinessPayTypeDialog(mContext)
        }
        mBusinessPayTypeDialog?.showView(text, object : BusinessPayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                // "1" places a WeChat order and "2" an Alipay order; any other type does nothing.
                when (type) {
                    "1" -> {
                        getWXpledgeOrderPlace(id)
                    }
                    "2" -> {
                        getAliPledgeOrderPlace(id)
                    }
                }
            }
        })
    }

    /**
     * The Alipay order string is result.data put into a string template, so a null value would
     * become the text "null".
     */
    fun getAliPledgeOrderPlace(orderId: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getAliPledgeOrderPlace(orderId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                aliPay("${result.data}")
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Success, cancel and error each cancel the loading dialog, show a toast and close the screen.
     */
    fun aliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext, object : AliPayHelper.PayListener {

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
                finish()
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
                finish()
            }

        })
    }

    /**
     * The WeChat result does not come back through this callback; once the pay app returns, the
     * outcome arrives in onEvent.
     */
    fun getWXpledgeOrderPlace(orderId: String) {
        showLoadingProgress("正在支付")
        mHomeModel.getWXpledgeOrderPlace(orderId, object : BaseCallback<WxPayEntity> {
            override fun onSuccess(result: WxPayEntity) {
                cancelLoadingProgress()
                wxPay(result)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun wxPay(result: WxPayEntity) {
        // Hands the order to WxPayHelper. The loading dialog was already cancelled, and onEvent
        // later closes the screen.
        mWxPayHelper.wxPay(result)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // 33：支付结果
        if (bean.eventType == 33) {
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    finish()
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                    finish()
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                    finish()
                }
            }
        }
    }

    private fun showPhotoDialog() {
        // The two entries share the picker builder, and each sets its own picker type on it before
        // building.
        val mList = mutableListOf<LabelData>().apply {
            add(Label("1", "拍摄录制"))
            add(Label("2", "相册选择"))
        }
        mActionSheetTools.showBottomSelectView(mContext, mList, object : OnItemClickListener<LabelData> {
            override fun onItemResult(data: LabelData) {
                when (data.itemId) {
                    "1" -> {
                        builder.withMediaPickerType(MediaPickerEnum.CAMERA)
                            .build()
                            .show()
                    }
                    "2" -> {
                        builder.withMediaPickerType(MediaPickerEnum.PHOTO_PICKER)
                            .build()
                            .show()
                    }
                }
            }
        })
    }

    /**
     * 裁剪照片的方法
     *
     * @param file 文件
     * @param out  uri
     */
    private fun cutImage(file: String, out: Uri) {
        // Android 7 and newer need a content URI from FileProvider; older versions use a plain
        // file URI.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果大于等于7.0使用此方法
            //在配置文件中需有 android:authorities="包名.fileprovider"
            FileProvider.getUriForFile(mContext, "com.selretro.lepai.fileprovider", File(file))
        } else {
            Uri.fromFile(File(file));
        }
        val intent = Intent("com.android.camera.action.CROP")

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果大于等于7.0使用此方法
                //需要添加对uri的读写权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Lets the crop app read the source image and write the output on newer versions.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }

            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            // 裁剪框的比例，1：1
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
            // 裁剪后输出图片的尺寸大小
            intent.putExtra("outputX", 600)
            intent.putExtra("outputY", 600)
            intent.putExtra("scale", true)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, out)
            intent.putExtra("return-data", false)// true:不返回uri，false：返回uri
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true); // no face detection
            // The result is handled in onActivityResult under cropImage, which reads the cropped
            // file from the out URI.
            startActivityForResult(intent, cropImage)
        } catch (ex: ActivityNotFoundException) {
            // With no crop activity, the uncropped picked file becomes the shop photo and is shown
            // right away.
            shopImage = file
            ILFactory.getLoader().loadFile(
                ivShopImage,
                File(shopImage),
                ILoader.Options(R.drawable.upload, R.drawable.upload)
            )
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with request code 0 are ignored, and so is any result that is not OK, such as a
        // cancelled crop; the earlier image stays in place.
        if (requestCode == 0) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val externalStorageDirectory = Environment.getExternalStorageDirectory()
        // Built the same way on every call, so it names both the crop output and the file later
        // read back as the shop photo.
        val fileUri: Uri = Uri.parse("file:///" + externalStorageDirectory.path + "/" + fileName)

        // 23：相册选择结果
        if (requestCode == 23) {
            // Only the first selected path is used; the picker is set to allow one image.
            val result: List<String>? = Matisse.obtainPathResult(data)
            if (result.isNullOrEmpty()) {
                return
            } else {
                val file = result[0]

                if (isOpen) {
                    //裁剪
                    cutImage(file, fileUri)
                } else {
                    businessImage = file
                    ILFactory.getLoader().loadFile(
                        ivBusinessImage,
                        File(businessImage),
                        ILoader.Options(R.drawable.upload, R.drawable.upload)
                    )
                }
            }
        // 101：拍摄结果
        } else if (requestCode == 101) {
            // Camera paths come in the "CAMERA_PATH" extra. A missing extra or missing data counts
            // as an empty list and ends here.
            val mSelected = data?.getStringArrayListExtra("CAMERA_PATH")
                ?: ArrayList()

            if (mSelected.isEmpty()) {
                return
            }

            val file = mSelected[0]

            if (isOpen) {
                //裁剪
                cutImage(file, fileUri)
            } else {
                businessImage = file
                ILFactory.getLoader().loadFile(
                    ivBusinessImage,
                    File(businessImage),
                    ILoader.Options(R.drawable.upload, R.drawable.upload)
                )
            }
        } else if (requestCode == cropImage) {
            // The shop photo path is read back from the fixed output URI, not from the result
            // intent.
            val file = fileUri.path
            shopImage = file ?: ""
            ILFactory.getLoader().loadFile(
                ivShopImage,
                File(shopImage),
                ILoader.Options(R.drawable.upload, R.drawable.upload)
            )
        }
    }


    //微信支付工具类
    private val mWxPayHelper: WxPayHelper by lazy {
        WxPayHelper()
    }

    //支付宝工具类
    private val mAliPayHelper: AliPayHelper by lazy {
        AliPayHelper()
    }

    private val builder: SmartMediaPicker.Builder by lazy {
        // Built once and shared by camera and album. It allows one image and no video, and sets
        // limits of 4500 for height and width and 15 for image size.
        SmartMediaPicker.builder(this)
            .withMaxImageSelectable(1)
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

    /**
     * Shows the category sheet and the photo source sheet.
     */
    internal val mActionSheetTools: ActionSheetTools by lazy {
        ActionSheetTools()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the EventBus registration made in bindEvent, so this screen gets no more payment
        // events after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
