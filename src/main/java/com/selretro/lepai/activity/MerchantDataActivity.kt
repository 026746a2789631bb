/*
 * Shows the merchant's registration details, read-only. It calls the same merchant info endpoint
 * as the merchant center and copies the legal name, shop title, addresses, ID card, bank and phone
 * into text views. A missing field shows an empty string. A response without data, or any network
 * failure, closes the screen, so it never stays open half filled.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.MerchantCenterEntity
import com.selretro.lepai.model.PersonalModel
import kotlinx.android.synthetic.main.activity_merchan_data.*

class MerchantDataActivity : CommonActivity() {

    private val mPersonalModel = PersonalModel()

    override fun contentViewId(): Int = R.layout.activity_merchan_data

    override fun bindEvent() {
        ivReturn.setOnClickListener {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        getMerchantInfo()
    }

    //获取数据
    private fun getMerchantInfo() {
        showLoading("正在加载")
        Config.Http
            .getDataApi()
            .getMerchanInfo(Config.Http.baseRequest)
            .compose(this.bindToLifecycle())
            .compose(RxUtils.applySchedulers<MerchantCenterEntity>())
            .subscribe(object : XSubscriber<MerchantCenterEntity>() {
                override fun onSuccess(data: MerchantCenterEntity) {
                    hideLoading()
                    // The check is on the data object rather than isSuccess, so a refused request
                    // that still carries data is displayed. The inner val shadows the response
                    // from here on.
                    if (data.data != null) {
                        val data = data.data
                        tvLegal.text = data?.legal ?: ""
                        tvShopTitle.text = data?.shop_title ?: ""
                        tvAddress.text = data?.address ?: ""
                        tvAddressInfo.text = data?.address_info ?: ""
                        tvidCard.text = data?.id_card ?: ""
                        tvBank.text = data?.bank ?: ""
                        tvBankId.text = data?.bank_id ?: ""
                        tvTel.text = data?.tel ?: ""
                    } else {
                        toast("未获取到商家信息")
                        finish()
                    }
                }

                // Unlike the merchant center, a failure here also closes the screen after hiding
                // the loading dialog.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })
    }
}
