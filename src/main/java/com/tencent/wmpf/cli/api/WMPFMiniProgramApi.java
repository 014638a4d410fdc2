/*
 * Copies start parameters and flags into launch and close requests, and sends each through
 * WMPFIPCInvoker.invokeSync with its task class.
 */
package com.tencent.wmpf.cli.api;

import com.tencent.wmpf.cli.model.WMPFStartAppParams;
import com.tencent.wmpf.cli.task.WMPFCloseWxaAppTask;
import com.tencent.wmpf.cli.task.WMPFLaunchWxaAppTask;
import com.tencent.wmpf.cli.task.pb.WMPFIPCInvoker;
import com.tencent.wmpf.proto.WMPFCloseWxaAppRequest;
import com.tencent.wmpf.proto.WMPFLaunchWxaAppRequest;
import com.tencent.wmpf.proto.WMPFLaunchWxaAppResponse;

/** Launches and closes mini programs; every call blocks until WMPF answers. */
public class WMPFMiniProgramApi {

    /**
     * Sent as its ordinal, so NORMAL goes as 0, and reordering the constants would change what is
     * sent.
     */
    public enum LandscapeMode { NORMAL }

    WMPFMiniProgramApi() { }

    public WMPFLaunchWxaAppResponse launchMiniProgram(WMPFStartAppParams params, boolean isNativeView,
                                                      LandscapeMode landscapeMode) throws WMPFApiException {
        WMPFLaunchWxaAppRequest req = new WMPFLaunchWxaAppRequest();
        req.appId = params.appId;
        req.path = params.path;
        // params.appType must be non-null; its value field, not its ordinal, goes into the
        // request, so APP_TYPE_RELEASE sends 0.
        req.appType = params.appType.value;
        req.isNativeView = isNativeView;
        req.landscapeMode = landscapeMode.ordinal();
        return WMPFIPCInvoker.invokeSync(req, WMPFLaunchWxaAppTask.class);
    }

    public void closeWxaApp(String appId, boolean keepRunning) throws WMPFApiException {
        WMPFCloseWxaAppRequest req = new WMPFCloseWxaAppRequest();
        req.appId = appId;
        req.keepRunning = keepRunning;
        // The response is not read, so a failure shows only if invokeSync throws.
        WMPFIPCInvoker.invokeSync(req, WMPFCloseWxaAppTask.class);
    }
}
