/*
 * The level radio buttons and the area picker feed one submission. initData loads the area tree
 * and only then enables the picker, and pickArea maps the three picked names back to area objects.
 * The submit button checks name, phone, level and area in that order before applyAgency posts
 * them. Success toasts the server message and closes the screen; failure keeps the form filled.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.text.TextUtils
import com.lljjcoder.citypickerview.model.JsonArea
import com.lljjcoder.citypickerview.widget.CityPicker
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.client.Client
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_agent_apply.*

/**
 * 申请代理: name, phone, the agent level and its area, sent to applyAgency. The levels use the
 * userType codes that AgentActivity titles: "2" 省级代理, "3" 市级代理, "4" 区级代理; the area sent
 * is the picked province, city or district of that level.
 */
class AgentApplyActivity : BaseAppActivity() {
    // Supplies the area tree through getAreaValue when the screen opens.
    private val mPersonalModel = PersonalModel()
    // pickArea sets all three together. Each is null until a pick, or when a picked name has no
    // match in the tree.
    private var province: JsonArea.Province? = null
    private var city: JsonArea.City? = null
    private var district: JsonArea.District? = null

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView() = R.layout.activity_agent_apply

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvSubmit.setOnClickListener {
            val name = etName.text.toString()
            val phone = etPhone.text.toString()
            // With rbCity checked and a city picked, level is "3" and areaId is that city's id.
            // With no button checked, level is "" and the level toast shows first.
            val (level, areaId) = when (rgLevel.checkedRadioButtonId) {
                R.id.rbProvince -> "2" to province?.id
                R.id.rbCity -> "3" to city?.id
                R.id.rbDistrict -> "4" to district?.id
                else -> "" to null
            }
            when {
                TextUtils.isEmpty(name) -> EasyToast.DEFAULT.show("请输入真实姓名")
                TextUtils.isEmpty(phone) -> EasyToast.DEFAULT.show("请输入手机号")
                TextUtils.isEmpty(level) -> EasyToast.DEFAULT.show("请选择代理级别")
                // A null id fails here, whether nothing was picked or the name at this level was
                // not found. So the ?: "" below never sends an empty area.
                TextUtils.isEmpty(areaId) -> EasyToast.DEFAULT.show("请选择代理地区")
                else -> applyAgency(name, phone, level, areaId ?: "")
            }
        }
    }

    override fun initData() {
        showLoadingProgress("正在获取")
        mPersonalModel.getAreaValue(object : BaseCallback<JsonArea> {
            override fun onSuccess(result: JsonArea) {
                cancelLoadingProgress()
                // The area picker opens only once the area list has loaded.
                tvAddress.setOnClickListener {
                    pickArea(result)
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    private fun pickArea(jsonArea: JsonArea) {
        val cityPicker = CityPicker.Builder(this).build(jsonArea.dataList)
        cityPicker.setOnCityItemClickListener(object : CityPicker.OnCityItemClickListener() {
            override fun onSelected(vararg citySelected: String) {
                // The picker hands back province, city and district names in that order, and the
                // label joins them with no separator.
                tvAddress.text = "${citySelected[0]}${citySelected[1]}${citySelected[2]}"
                // Lookups go by name and the first match wins. The city is searched only inside
                // the matched province, and the district only inside the matched city, so a miss
                // at one level leaves the levels below it null.
                province = jsonArea.dataList.firstOrNull { it.name == citySelected[0] }
                city = province?.cityList?.firstOrNull { it.name == citySelected[1] }
                district = city?.distinctList?.firstOrNull { it.name == citySelected[2] }
            }

            // Cancelling keeps the earlier pick and its label unchanged.
            override fun onCancel() {
            }
        })
        cityPicker.show()
    }

    private fun applyAgency(name: String, phone: String, level: String, areaId: String) {
        showLoadingProgress("正在提交")
        val map = Config.Http.baseRequest
        map["name"] = name
        map["tel"] = phone
        map["level"] = level
        map["area_id"] = areaId
        Config.Http.dataApi.applyAgency(Client.INSTANCE.responseBodyFnc(map))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<CommonEntity>())
            .subscribe({ result ->
                cancelLoadingProgress()
                // The message shows on success and failure alike; only success closes the form.
                EasyToast.DEFAULT.show(result.msg)
                if (result.isSuccess) {
                    finish()
                }
            }, { error ->
                cancelLoadingProgress()
                // Network or parse errors keep the form filled so it can be sent again.
                EasyToast.DEFAULT.show(error.message)
            })
    }
}
