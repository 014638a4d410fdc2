/*
 * Task class for device activation; it supplies only the empty response object that the base class
 * fills when it answers.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFActivateDeviceRequest;
import com.tencent.wmpf.proto.WMPFActivateDeviceResponse;

/** Activates the device. */
public class WMPFActivateDeviceTask extends WMPFAsyncInvokeTask<WMPFActivateDeviceTask, WMPFActivateDeviceRequest, WMPFActivateDeviceResponse> {
    @Override
    public WMPFActivateDeviceResponse createResult() {
        return new WMPFActivateDeviceResponse();
    }
}
