// Plain stand-in of the CCB pay SDK (a payment service, not rebuilt): hears how a payment went.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
