// Plain stand-in of the CCB pay SDK (a payment service, not rebuilt): no payment can be made here, so pay() at once
// tells the listener onFailed with a message.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

public class CcbPayPlatform extends Platform {
    public static class Builder {
        private CcbPayResultListener listener;

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            return this;
        }

        public Builder setPayStyle(PayStyle payStyle) {
            return this;
        }

        public Platform build() {
            return new CcbPayPlatform(listener);
        }
    }

    private final CcbPayResultListener listener;

    private CcbPayPlatform(CcbPayResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void pay() {
        listener.onFailed("支付未完成：本机没有建行支付服务");
    }
}
