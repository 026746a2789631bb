package com.selretro.lepai.wxapi

import android.app.Activity
import android.os.Bundle
import com.selretro.lepai.App
import com.selretro.lepai.bean.EventBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat comes back here after a payment: the result goes to the waiting screen as EventBean(33, errCode), "0" paid,
 * "-1" failed, "-2" cancelled.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!App.wxApi.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(EventBean(33, resp.errCode.toString()))
        finish()
    }
}
