package com.tencent.wmpf.cli.api;

/** The WMPF Service could not be reached, or gave no answer. */
public class WMPFDisconnectedException extends WMPFApiException {
    public WMPFDisconnectedException() {
        super(-1, -2, "WMPF Service disconnected");
    }
}
