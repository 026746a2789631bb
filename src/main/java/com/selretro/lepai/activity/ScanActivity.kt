/*
 * Hosts a zxing CaptureFragment and handles each decoded QR text according to the intent's "type"
 * extra. In "payment" mode, text containing pos_token is parsed as PosToken JSON and opens
 * UserPayActivity with the shop data. In "collection" mode, the text becomes a map:
 * groupVerification codes are sent to groupVerify with the saved user token, and userPay codes are
 * parsed as MerchantScan and open MerchantScanActivity. Rejected codes and failed requests call
 * initCapture, which swaps in a fresh fragment so scanning can resume. A decode failure closes the
 * screen instead.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.google.gson.Gson
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.MerchantScan
import com.selretro.lepai.bean.PosToken
import com.selretro.lepai.jpush.JEvent
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.tools.EasyToast
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.GsonUtils

class ScanActivity : BaseAppActivity() {

    /**
     * Replaced by a new instance on every initCapture call; the old one is dropped when the
     * transaction replaces it.
     */
    private var captureFragment: CaptureFragment? = null

    override fun initView(): Int {
        return R.layout.activity_scan
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
    }

    override fun initData() {
        initCapture()
    }

    /**
     * Created while the activity is constructed, so it already exists when initData first calls
     * initCapture; intent is read only when a scan result arrives.
     */
    private var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            // Any other or missing "type" value matches no branch, so the result is ignored.
            when (intent.getStringExtra("type")) {
                "payment" -> {//用户支付
                    // A substring check rejects text without "pos_token" before any JSON parsing
                    // is tried.
                    if (result.contains("pos_token")) {
                        val posToken: PosToken?
                        try {
                            // Malformed JSON throws and lands in the catch below, which shows the
                            // same error and restarts scanning.
                            posToken = Gson().fromJson(result, PosToken::class.java)
                            startActivity(
                                Intent(mContext, UserPayActivity::class.java)
                                    .putExtra("pos_id", posToken.pos_id)
                                    .putExtra("pos_token", posToken.pos_token)
                                    .putExtra("shop_title", posToken.shop_title)//商铺标题
                                    .putExtra("shop_title_img", posToken.shop_title_img)//商铺图标
                            )
                            // This activity is not finished here, so it stays underneath the
                            // payment screen.
                            overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("收款码不正确")
                            initCapture()
                        }
                    } else {
                        EasyToast.DEFAULT.show("收款码不正确")
                        initCapture()
                    }
                }
                "collection" -> {//商家收款
                    // The map is read for "type" and then sent as the request body, so any keys in
                    // the QR text are passed on.
                    val map = GsonUtils.toMap(result)
                    val type = map["type"]
                    if (type == "groupVerification") {
                        // Adds the saved login token under user_token; if none is saved, an empty
                        // string is sent.
                        map["user_token"] = SPUtils.loadString("TOKEN", "")
                        // bindToLifecycle ties the request to this activity's lifecycle, and
                        // RxUtils.applySchedulers sets its threading.
                        Config.Http.dataApi.groupVerify(map)
                            .compose<BaseResult>(bindToLifecycle())
                            .compose(RxUtils.applySchedulers())
                            .subscribe(object : XSubscriber<BaseResult>() {
                                override fun onSuccess(data: BaseResult) {
                                    if (data.isSuccess) {
                                        toast("验证成功")
                                        // order_id and userId come from the scanned map, not the
                                        // response; the push is sent only when userId is present,
                                        // and a missing order id becomes an empty string.
                                        val orderId = map["order_id"]?.toString()
                                        var userId = map["userId"]?.toString()
                                        if (!userId.isNullOrEmpty()) {
                                            JEvent.pushGroupSuccess(
                                                userId,
                                                if(orderId.isNullOrEmpty()) "" else orderId
                                            )
                                        }
                                        finish()
                                    } else {
                                        // A reply with isSuccess false goes through the same
                                        // failure path as a network error, so the scanner
                                        // restarts.
                                        onFail(NetError(data.msg))
                                    }
                                }

                                override fun onFail(error: NetError) {
                                    // The base class failure handling still runs, and then a fresh
                                    // capture fragment is installed.
                                    super.onFail(error)
                                    initCapture()
                                }
                            })
                    } else if (type == "userPay") {
                        // As in payment mode, a substring check guards the JSON parse; without
                        // "payer_token" the payment-code error is shown.
                        if (result.contains("payer_token")) {
                            var merchantScan: MerchantScan? = null
                            try {
                                merchantScan = Gson().fromJson(result, MerchantScan::class.java)
                                startActivity(
                                    Intent(mContext, MerchantScanActivity::class.java)
                                        .putExtra("payer_token", merchantScan.payer_token)
                                        .putExtra("code", merchantScan.code)
                                )
                                overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                            } catch (e: Exception) {
                                // A parse failure in this branch shows the collection-code
                                // message, while missing payer_token shows the payment-code
                                // message below.
                                EasyToast.DEFAULT.show("收款码不正确")
                                initCapture()
                            }
                        } else {
                            EasyToast.DEFAULT.show("付款码不正确")
                            initCapture()
                        }
                    } else {
                        toast("无效码")
                        initCapture()
                    }
                }
            }
        }

        // A decode failure closes the screen rather than restarting the scan.
        override fun onAnalyzeFailed() {
            EasyToast.DEFAULT.show("解析二维码失败")
            finish()
        }
    }

    /**
     * 开启扫描二维码界面
     */
    fun initCapture() {
        // A new fragment is built on each call instead of reusing the old one, and it gets the
        // custom my_camera layout through CodeUtils arguments.
        captureFragment = CaptureFragment()
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera)
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        try {
            // commitAllowingStateLoss lets the swap go through even when this is called from a
            // network callback after state has been saved; other exceptions are only logged, which
            // leaves no scanner running.
            supportFragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment!!)
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("扫码错误", e.toString())
        }

    }

}
