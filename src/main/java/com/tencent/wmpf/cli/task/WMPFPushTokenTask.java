/*
 * Task class for the push token request; it only supplies the empty response object the base class
 * fills.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFPushTokenRequest;
import com.tencent.wmpf.proto.WMPFPushTokenResponse;

/** Asks for the device's push token. */
public class WMPFPushTokenTask extends WMPFAsyncInvokeTask<WMPFPushTokenTask, WMPFPushTokenRequest, WMPFPushTokenResponse> {
    @Override
    public WMPFPushTokenResponse createResult() {
        return new WMPFPushTokenResponse();
    }
}
