/*
 * Shows the detail screen for one product. The product id arrives as the "id" intent extra.
 * initData fetches the product with that id while a loading indicator shows, and the result fills
 * four text views. A reply marked unsuccessful shows its message and closes the screen, and a
 * network failure also closes it, so the page does not stay open without data.
 */
package com.selretro.lepai.fuli

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult

class FLProductPage: CommonActivity() {

    /**
     * Product id read in initView. It is empty when the extra is missing, and in that case the
     * empty value is still sent.
     */
    private var id = ""

    override fun contentViewId(): Int {
        return R.layout.fl_product_page
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "商品详情"
        id = intent.getStringExtra("id") ?: ""
    }

    override fun initData() {
        showLoading("")
        val map = ArrayMap<String, Any>()
        map["product_id"] = id
        Config.Http.getDataApi()
            .getGoodInfo(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<FLProduct>>(){
                override fun onSuccess(o: BaseTResult<FLProduct>) {
                    hideLoading()
                    // isSuccess is the server's own status, separate from whether the network call
                    // succeeded.
                    if (o.isSuccess) {
                        findViewById<TextView>(R.id.tvName).text = o?.data?.product_name ?: ""
                        findViewById<TextView>(R.id.purchase_price).text = "售价：" + (o?.data?.purchase_price)
                        findViewById<TextView>(R.id.face_value).text = "面值：" + (o?.data?.face_value)
                        findViewById<TextView>(R.id.details).text = o?.data?.details ?: ""
                    } else {
                        toast(o.msg)
                        finish()
                    }
                }
                // hideLoading runs after the base failure handling, so the indicator is cleared
                // before the page closes.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })

    }

    override fun bindEvent() {

    }
}
