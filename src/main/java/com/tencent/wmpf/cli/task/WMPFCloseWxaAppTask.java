/*
 * Task class for closing a mini program; it only supplies the empty response object the base class
 * fills.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFCloseWxaAppRequest;
import com.tencent.wmpf.proto.WMPFCloseWxaAppResponse;

/** Closes a mini program. */
public class WMPFCloseWxaAppTask extends WMPFAsyncInvokeTask<WMPFCloseWxaAppTask, WMPFCloseWxaAppRequest, WMPFCloseWxaAppResponse> {
    @Override
    public WMPFCloseWxaAppResponse createResult() {
        return new WMPFCloseWxaAppResponse();
    }
}
