// Plain stand-in of the Alipay SDK (a payment service, not rebuilt): no payment can be made here, so every payment
// answers as cancelled by the user (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成：本机没有支付服务");
        result.put("result", "");
        return result;
    }
}
