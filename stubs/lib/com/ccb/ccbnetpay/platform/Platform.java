// Plain stand-in of the CCB pay SDK (a payment service, not rebuilt): a payment ready to start.
package com.ccb.ccbnetpay.platform;

public abstract class Platform {
    public enum PayStyle {
        H5_PAY
    }

    public abstract void pay();
}
