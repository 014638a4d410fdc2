/*
 * Task class for launching a mini program; it supplies only the empty response object that the
 * base class fills.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.wmpf.proto.WMPFLaunchWxaAppRequest;
import com.tencent.wmpf.proto.WMPFLaunchWxaAppResponse;

/** Launches a mini program. */
public class WMPFLaunchWxaAppTask extends WMPFAsyncInvokeTask<WMPFLaunchWxaAppTask, WMPFLaunchWxaAppRequest, WMPFLaunchWxaAppResponse> {
    @Override
    public WMPFLaunchWxaAppResponse createResult() {
        return new WMPFLaunchWxaAppResponse();
    }
}
