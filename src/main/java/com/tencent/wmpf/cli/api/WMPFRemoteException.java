package com.tencent.wmpf.cli.api;

/** The call failed inside the WMPF Service or on its way there. */
public class WMPFRemoteException extends WMPFApiException {
    public WMPFRemoteException(Exception e) {
        this(String.valueOf(e.getMessage()));
        initCause(e);
    }

    public WMPFRemoteException(String message) {
        super(-1, -3, "remote: " + message);
    }
}
