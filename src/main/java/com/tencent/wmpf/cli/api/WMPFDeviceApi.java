/*
 * Device calls build a request, pass it with its task class to WMPFIPCInvoker.invokeSync, and
 * return or keep the response. activateDevice and getPushToken read the device given to
 * WMPFBoot.init; activation requires one, while getPushToken sends an empty app id when there is
 * none. The token from activation is kept in one field that getInvokeToken reads.
 */
package com.tencent.wmpf.cli.api;

import com.tencent.wmpf.app.WMPFBoot;
import com.tencent.wmpf.cli.model.WMPFDevice;
import com.tencent.wmpf.cli.task.WMPFActivateDeviceTask;
import com.tencent.wmpf.cli.task.WMPFActiveStatusTask;
import com.tencent.wmpf.cli.task.WMPFPushTokenTask;
import com.tencent.wmpf.cli.task.pb.WMPFIPCInvoker;
import com.tencent.wmpf.proto.WMPFActivateDeviceRequest;
import com.tencent.wmpf.proto.WMPFActivateDeviceResponse;
import com.tencent.wmpf.proto.WMPFActiveStatusRequest;
import com.tencent.wmpf.proto.WMPFPushTokenRequest;
import com.tencent.wmpf.proto.WMPFPushTokenResponse;

/** Device activation, its status, and the push token; every call blocks until WMPF answers. */
public class WMPFDeviceApi {

    /**
     * Never null: it starts empty and setInvokeToken maps null to an empty string.
     */
    private volatile String invokeToken = "";

    WMPFDeviceApi() { }

    public boolean isDeviceActivated() throws WMPFApiException {
        return WMPFIPCInvoker.invokeSync(new WMPFActiveStatusRequest(), WMPFActiveStatusTask.class).isActive;
    }

    /** Activates the device given to WMPFBoot.init and keeps the invoke token WMPF issues. */
    public void activateDevice() throws WMPFApiException {
        WMPFDevice device = WMPFBoot.getDevice();
        // Fails before any IPC, with errType -1 and errCode -4.
        if (device == null) throw new WMPFApiException(-1, -4, "WMPFBoot.init was given no device");
        WMPFActivateDeviceRequest req = new WMPFActivateDeviceRequest();
        req.hostAppId = device.hostAppId;
        req.productId = device.productId;
        req.keyVersion = device.keyVersion;
        req.deviceId = device.deviceId;
        req.signature = device.signature;
        WMPFActivateDeviceResponse resp = WMPFIPCInvoker.invokeSync(req, WMPFActivateDeviceTask.class);
        // A null token in the response is stored as an empty string.
        setInvokeToken(resp.invokeToken);
    }

    public WMPFPushTokenResponse getPushToken() throws WMPFApiException {
        WMPFDevice device = WMPFBoot.getDevice();
        WMPFPushTokenRequest req = new WMPFPushTokenRequest();
        req.appId = device == null ? "" : device.hostAppId;
        return WMPFIPCInvoker.invokeSync(req, WMPFPushTokenTask.class);
    }

    public String getInvokeToken() {
        return invokeToken;
    }

    public void setInvokeToken(String token) {
        invokeToken = token == null ? "" : token;
    }
}
