/*
 * Lets the user create or edit one delivery address and save or delete it through PersonalModel.
 * initData picks the mode from the "type" extra and fills or clears the form, and it starts
 * loading area data. Once that data arrives, tapping the address field opens a three-level
 * province/city/district picker. The picker's choice sets addressPCA and, through getCode, the
 * three region codes. These fields, together with sex and addressId, are the state that the click
 * listeners later send to the server; a successful save or delete posts an event and closes the
 * screen.
 */
package com.selretro.lepai.activity

import android.graphics.Color
import android.majiaqi.lib.tools.Kits
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import com.sevenheaven.iosswitch.ShSwitchView

import org.greenrobot.eventbus.EventBus

class AddressEditorActivity : BaseAppActivity() {

    private val mPersonalModel = PersonalModel()
    private var sex = ""//性别
    /**
     * In edit mode this is copied from sca_name; after a pick it is the three names joined by
     * commas, e.g. "山东省,济南市,市中区". Save is refused while it is empty.
     */
    private var addressPCA = ""//地址
    /**
     * These three codes are the ids that getCode matches by name in the area data. They stay empty
     * when a name finds no match.
     */
    private var provideCode = ""//省code
    private var cityCode = ""//市code
    private var districtCode = ""//区code
    /**
     * Empty in add mode and set from data.id in edit mode; the same value is sent with both save
     * and delete.
     */
    private var addressId = ""//地址ID

    override fun initView(): Int {
        return R.layout.activity_address_editor
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        //返回
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            // The keyboard is hidden while the view still exists, before the screen is finished.
            Kits.XKeyboard.hideKeyboard(findViewById<EditText>(R.id.userName))
            finish()
        }

        findViewById<TextView>(R.id.tvDel).setOnClickListener {
            // tvDel is shown only in edit mode, so this normally runs with the id loaded in
            // initData.
            delMyAddress(addressId)
        }
        //收货人性别选择
        findViewById<RadioButton>(R.id.lady).setOnClickListener {
            // Both buttons are set by hand so that exactly one stays checked and sex always
            // matches it.
            findViewById<RadioButton>(R.id.lady).isChecked = true
            findViewById<RadioButton>(R.id.man).isChecked = false
            sex = "女"
        }

        findViewById<RadioButton>(R.id.man).setOnClickListener {
            findViewById<RadioButton>(R.id.lady).isChecked = false
            findViewById<RadioButton>(R.id.man).isChecked = true
            sex = "男"
        }

        //地址保存
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            Kits.XKeyboard.hideKeyboard(findViewById<EditText>(R.id.userName))
            val name = findViewById<EditText>(R.id.userName).text.toString()//收货人姓名
            val tel = findViewById<EditText>(R.id.userTel).text.toString()//手机号
            val address = findViewById<EditText>(R.id.etAddress).text.toString()//详细地址
            // The server takes the switch state as the string "1" (on) or "0" (off).
            val isDefault = if (findViewById<ShSwitchView>(R.id.defaultValueSwitch).isOn)//切换按钮
                "1"
            else
                "0"
            // Fields are checked in order and the first empty one stops the save with a toast.
            // Text is not trimmed, so input made only of spaces passes.
            if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请填写收货人的姓名")
            } else if (TextUtils.isEmpty(tel)) {
                EasyToast.DEFAULT.show("请填写收货人的手机号码")
            } else if (TextUtils.isEmpty(addressPCA)) {
                EasyToast.DEFAULT.show("请选择收货地址")
            } else if (TextUtils.isEmpty(address)) {
                EasyToast.DEFAULT.show("请输入详细地址")
            } else if (TextUtils.isEmpty(name)) {
                EasyToast.DEFAULT.show("请填写收货人的姓名")
            } else {
                // The region codes are passed as they currently are, so they can be empty strings
                // if getCode found no match.
                updateAddress(
                    name,
                    tel,
                    provideCode,
                    cityCode,
                    districtCode,
                    sex,
                    addressPCA,
                    address,
                    isDefault,
                    addressId
                )
            }
        }
    }

    override fun initData() {
        // Area loading starts in both modes. Until it succeeds, the address field has no click
        // listener.
        getAreaValue()
        // "1" selects edit mode. It needs a "data" extra of type MyAddressEntity.DataBean, because
        // the cast is not checked.
        if (intent.getStringExtra("type") == "1") {
            val data = intent.getSerializableExtra("data") as MyAddressEntity.DataBean
            findViewById<TextView>(R.id.tvDel).visibility = View.VISIBLE
            addressId = data.id.toString()
            findViewById<TextView>(R.id.tvTitle).text = "修改地址"
            findViewById<EditText>(R.id.userName).setText(data.name.toString())
            // Any value other than "女", including null, checks the man button.
            if (data.sex == "女") {
                findViewById<RadioButton>(R.id.lady).isChecked = true
                sex = "女"
            } else {
                findViewById<RadioButton>(R.id.man).isChecked = true
                sex = "男"
            }
            findViewById<EditText>(R.id.userTel).setText(data.phone.toString())
            findViewById<TextView>(R.id.userAddress).text = data.sca_name.toString()
            findViewById<EditText>(R.id.etAddress).setText(data.address.toString())
            // is_default is compared as a string, so only "1" turns the switch on.
            findViewById<ShSwitchView>(R.id.defaultValueSwitch).isOn = data.is_default.toString() == "1"

            // The loaded codes are kept so that saving without reopening the picker keeps the
            // original region.
            provideCode = data.sheng_id.toString()
            cityCode = data.city_id.toString()
            districtCode = data.area_id.toString()
            addressPCA = data.sca_name.toString()
        } else {
            findViewById<TextView>(R.id.tvDel).visibility = View.GONE
            addressId = ""
            findViewById<TextView>(R.id.tvTitle).text = "新增地址"
            findViewById<EditText>(R.id.userName).setText("")
            // A new address starts with the lady button checked and sex set to "女".
            findViewById<RadioButton>(R.id.lady).isChecked = true
            sex = "女"
            findViewById<EditText>(R.id.userTel).setText("")
            findViewById<TextView>(R.id.userAddress).text = ""
            findViewById<EditText>(R.id.etAddress).setText("")
            findViewById<ShSwitchView>(R.id.defaultValueSwitch).isOn = false

            provideCode = ""
            cityCode = ""
            districtCode = ""
            addressPCA = ""
        }
    }

    /**
     * 获取地区的三级联动数据
     */
    private fun getAreaValue() {
        showLoadingProgress("正在获取")
        mPersonalModel.getAreaValue(object : BaseCallback<JsonArea> {
            override fun onSuccess(result: JsonArea) {
                cancelLoadingProgress()
                // The listener is attached only on success and captures this result. After an
                // error the field stays unclickable for this screen.
                findViewById<TextView>(R.id.userAddress).setOnClickListener {
                    Kits.XKeyboard.hideKeyboard(findViewById<EditText>(R.id.userName))
                    initCityPicker(result)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun initCityPicker(jsonObject: JsonArea) {
        // A new picker is built on each tap from result.dataList, starting at 山东省 / 济南市 / 市中区.
        val cityPicker = CityPicker.Builder(this)
            .textSize(20)
            .titleTextColor("#333333")
            .backgroundPop(-1620679065)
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
            .build(jsonObject.dataList)
        cityPicker.show()

        //监听三级联动选择结果
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener() {
            // citySelected must hold at least three names. The label joins them with no separator,
            // while addressPCA joins them with commas.
            override fun onSelected(vararg citySelected: String) {
                //返回结果
                findViewById<TextView>(R.id.userAddress).text =
                    citySelected[0] + citySelected[1] + citySelected[2]
                addressPCA = citySelected[0] + "," + citySelected[1] + "," + citySelected[2]

                //更新codeDate
                getCode(jsonObject, citySelected[0], citySelected[1], citySelected[2])
            }

            override fun onCancel() {
            }

        })
    }

    //获取对应的code
    private fun getCode(jsonObject: JsonArea, province: String, city: String, district: String) {
        // The codes are cleared first so that a new pick never keeps codes from an earlier one.
        provideCode = ""
        cityCode = ""
        districtCode = ""
        if (!TextUtils.isEmpty(province)) {
            // The search is nested: province by name, then its cities, then that city's districts.
            // Only the district loop breaks, so with duplicate names the last matching province or
            // city wins, while the first matching district in each city is used.
            for (model in jsonObject.dataList) {
                if (model.name == province) {
                    provideCode = model.id
                    if (!TextUtils.isEmpty(city)) {
                        for (model1 in model.cityList) {
                            if (model1.name == city) {
                                cityCode = model1.id
                                if (!TextUtils.isEmpty(district)) {
                                    for (model2 in model1.distinctList) {
                                        if (model2.name == district) {
                                            districtCode = model2.id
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
     * 新增或修改地址
     */
    fun updateAddress(
        name: String,
        tel: String,
        shengId: String,
        cityId: String,
        areaId: String,
        sex: String,
        scaName: String,
        address: String,
        isDefault: String,
        addressId: String
    ) {
        // The progress dialog is cancelled in both callbacks. On error the form stays open with
        // its input intact, so the user can retry.
        showLoadingProgress("正在提交")
        mPersonalModel.updateAddress(
            name,
            tel,
            shengId,
            cityId,
            areaId,
            sex,
            scaName,
            address,
            isDefault,
            addressId,
            object : BaseCallback<CommonEntity> {
                override fun onSuccess(result: CommonEntity) {
                    cancelLoadingProgress()
                    // On success, EventBean(90004, "") is posted on the default EventBus before
                    // the screen closes.
                    EventBus.getDefault().post(EventBean(90004, ""))
                    EasyToast.DEFAULT.show(result.msg)
                    finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            }
        )
    }


    /**
     * 删除地址
     */
    fun delMyAddress(addressId: String) {
        // A deletion uses the same event code, 90004, as a save, and it also closes the screen
        // only on success.
        showLoadingProgress("正在删除")
        mPersonalModel.delMyAddress(addressId, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EventBus.getDefault().post(EventBean(90004, ""))
                EasyToast.DEFAULT.show(result.msg)
                finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
