package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFActiveStatusRequest;
import com.tencent.wmpf.proto.WMPFActiveStatusResponse;

/** Asks whether the device is activated for this client. */
public class WMPFActiveStatusTask extends WMPFAsyncInvokeTask<WMPFActiveStatusTask, WMPFActiveStatusRequest, WMPFActiveStatusResponse> {
    @Override
    public WMPFActiveStatusResponse createResult() {
        return new WMPFActiveStatusResponse();
    }
}
