package com.tencent.wmpf.cli.api;

/** A WMPF call that the service answered with an error, or that got no answer. */
public class WMPFApiException extends Exception {

    public final int errType;
    public final int errCode;
    public final String errMsg;

    public WMPFApiException(int errType, int errCode, String errMsg) {
        super("errType=" + errType + " errCode=" + errCode + " errMsg=" + errMsg);
        this.errType = errType;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
