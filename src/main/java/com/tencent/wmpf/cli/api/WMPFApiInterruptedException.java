package com.tencent.wmpf.cli.api;

/** The thread waiting for a WMPF answer was interrupted. */
public class WMPFApiInterruptedException extends WMPFApiException {
    public WMPFApiInterruptedException(InterruptedException e) {
        super(-1, -1, "interrupted: " + e.getMessage());
        initCause(e);
    }
}
