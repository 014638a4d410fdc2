/*
 * Stand-in for the WMPF Service app, the host program that owns the "com.tencent.wmpf" process
 * and can't be had here. It serves the project's own WMPFService and registers, through TaskImpl,
 * implementations of the client's tasks that keep real state: activation checks the device
 * parameters and issues an invoke token (through an IInvokeToken set on WMPFInvokeToken, so later
 * calls are checked); the status answers whether the calling client holds a valid token; a push token is issued per activated
 * device; launch refuses an unactivated device and records the running app and page; close ends a
 * running app.
 */
package com.tencent.wmpf.host;

import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.wmpf.app.WMPFInvokeToken;
import com.tencent.wmpf.app.WMPFService;
import com.tencent.wmpf.cli.task.IInvokeToken;
import com.tencent.wmpf.cli.task.TaskError;
import com.tencent.wmpf.cli.task.TaskImpl;
import com.tencent.wmpf.cli.task.WMPFActivateDeviceTask;
import com.tencent.wmpf.cli.task.WMPFActiveStatusTask;
import com.tencent.wmpf.cli.task.WMPFCloseWxaAppTask;
import com.tencent.wmpf.cli.task.WMPFLaunchWxaAppTask;
import com.tencent.wmpf.cli.task.WMPFPushTokenTask;
import com.tencent.wmpf.cli.model.protocol.WMPFSyncInvokeImplStub;
import com.tencent.wmpf.cli.task.pb.WMPFBaseResponseHelper;
import com.tencent.wmpf.cli.task.pb.WMPFSyncInvokeDispatcher;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;
import com.tencent.wmpf.proto.WMPFActivateDeviceRequest;
import com.tencent.wmpf.proto.WMPFActivateDeviceResponse;
import com.tencent.wmpf.proto.WMPFActiveStatusRequest;
import com.tencent.wmpf.proto.WMPFActiveStatusResponse;
import com.tencent.wmpf.proto.WMPFBaseResponse;
import com.tencent.wmpf.proto.WMPFCloseWxaAppRequest;
import com.tencent.wmpf.proto.WMPFCloseWxaAppResponse;
import com.tencent.wmpf.proto.WMPFLaunchWxaAppRequest;
import com.tencent.wmpf.proto.WMPFLaunchWxaAppResponse;
import com.tencent.wmpf.proto.WMPFPushTokenRequest;
import com.tencent.wmpf.proto.WMPFPushTokenResponse;
import com.tencent.wmpf.service.task.sync.WMPFPingSync;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class WMPFHost {

    public static final TaskError DEVICE_INVALID = new TaskError(1, -10, "device params invalid");
    public static final TaskError NOT_ACTIVATED = new TaskError(1, -11, "device not activated");
    public static final TaskError NOT_RUNNING = new TaskError(1, -12, "app not running");

    private static final Tokens TOKENS = new Tokens();
    private static final Map<String, String> PUSH_TOKENS = new HashMap<>();
    private static final Map<String, String> RUNNING = new LinkedHashMap<>();
    private static String activatedDevice;
    private static boolean syncTasksAdded;

    private WMPFHost() { }

    /** Registers the task implementations and the invoke-token keeper, as the host does at start. */
    public static synchronized void install() {
        WMPFInvokeToken.INSTANCE.initInvokeToken(TOKENS);
        if (!syncTasksAdded) {
            WMPFSyncInvokeDispatcher.addTaskImpl(WMPFSyncInvokeImplStub.PING, WMPFPingSync.class);
            syncTasksAdded = true;
        }
        TaskImpl.setupAsyncTaskImpl(WMPFActivateDeviceTask.class, new WMPFActivateDeviceTask() {
            @Override public boolean checkInvokeToken(String token, int uid) { return true; }
            @Override public void onInvoke(WMPFActivateDeviceRequest req, IPCInvokeCallback<WMPFActivateDeviceResponse> cb) {
                WMPFActivateDeviceResponse resp = new WMPFActivateDeviceResponse();
                if (empty(req.hostAppId) || req.productId <= 0 || req.keyVersion <= 0
                        || empty(req.deviceId) || empty(req.signature)) {
                    answer(cb, resp, DEVICE_INVALID);
                    return;
                }
                synchronized (WMPFHost.class) { activatedDevice = req.deviceId; }
                resp.invokeToken = TOKENS.genInvokeToken(WMPFService.getIPCThreadLocalCallingUid());
                answer(cb, resp, null);
            }
        });
        TaskImpl.setupAsyncTaskImpl(WMPFActiveStatusTask.class, new WMPFActiveStatusTask() {
            @Override public boolean checkInvokeToken(String token, int uid) { return true; }
            @Override public void onInvoke(WMPFActiveStatusRequest req, IPCInvokeCallback<WMPFActiveStatusResponse> cb) {
                WMPFActiveStatusResponse resp = new WMPFActiveStatusResponse();
                resp.isActive = activated() && TOKENS.checkInvokeToken(
                        req.baseRequest.clientInvokeToken, WMPFService.getIPCThreadLocalCallingUid());
                answer(cb, resp, null);
            }
        });
        TaskImpl.setupAsyncTaskImpl(WMPFPushTokenTask.class, new WMPFPushTokenTask() {
            @Override public void onInvoke(WMPFPushTokenRequest req, IPCInvokeCallback<WMPFPushTokenResponse> cb) {
                WMPFPushTokenResponse resp = new WMPFPushTokenResponse();
                synchronized (WMPFHost.class) {
                    if (activatedDevice == null) { answer(cb, resp, NOT_ACTIVATED); return; }
                    resp.pushToken = PUSH_TOKENS.computeIfAbsent(activatedDevice, d -> newToken());
                }
                resp.expireTimestamp = (int) (System.currentTimeMillis() / 1000) + 7200;
                answer(cb, resp, null);
            }
        });
        TaskImpl.setupAsyncTaskImpl(WMPFLaunchWxaAppTask.class, new WMPFLaunchWxaAppTask() {
            @Override public boolean checkArgsValid(WMPFLaunchWxaAppRequest req) {
                return super.checkArgsValid(req) && !empty(req.appId);
            }
            @Override public void onInvoke(WMPFLaunchWxaAppRequest req, IPCInvokeCallback<WMPFLaunchWxaAppResponse> cb) {
                WMPFLaunchWxaAppResponse resp = new WMPFLaunchWxaAppResponse();
                synchronized (WMPFHost.class) {
                    if (activatedDevice == null) { answer(cb, resp, NOT_ACTIVATED); return; }
                    RUNNING.put(req.appId, req.path == null ? "" : req.path);
                }
                answer(cb, resp, null);
            }
        });
        TaskImpl.setupAsyncTaskImpl(WMPFCloseWxaAppTask.class, new WMPFCloseWxaAppTask() {
            @Override public boolean checkArgsValid(WMPFCloseWxaAppRequest req) {
                return super.checkArgsValid(req) && !empty(req.appId);
            }
            @Override public void onInvoke(WMPFCloseWxaAppRequest req, IPCInvokeCallback<WMPFCloseWxaAppResponse> cb) {
                WMPFCloseWxaAppResponse resp = new WMPFCloseWxaAppResponse();
                synchronized (WMPFHost.class) {
                    if (!RUNNING.containsKey(req.appId)) { answer(cb, resp, NOT_RUNNING); return; }
                    if (!req.keepRunning) RUNNING.remove(req.appId);
                }
                answer(cb, resp, null);
            }
        });
    }

    /** The running mini programs, app id to page. */
    public static synchronized Map<String, String> runningApps() {
        return new LinkedHashMap<>(RUNNING);
    }

    private static synchronized boolean activated() {
        return activatedDevice != null;
    }

    private static <R extends WMPFResponse> void answer(IPCInvokeCallback<R> cb, R resp, TaskError error) {
        resp.baseResponse = error == null ? new WMPFBaseResponse() : WMPFBaseResponseHelper.checked(error);
        cb.onCallback(resp);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Invoke tokens by client uid, and one-time package tokens. */
    private static final class Tokens implements IInvokeToken {
        private final Map<Integer, String> invokeTokens = new HashMap<>();
        private final Map<String, String> pkgTokens = new HashMap<>();

        @Override public synchronized String genPkgToken(String pkgName) {
            String token = newToken();
            pkgTokens.put(token, pkgName);
            return token;
        }

        @Override public synchronized String consumePkgToken(String pkgToken) {
            String pkg = pkgTokens.remove(pkgToken);
            return pkg == null ? "" : pkg;
        }

        @Override public synchronized String genInvokeToken(int cliUid) {
            String token = newToken();
            invokeTokens.put(cliUid, token);
            return token;
        }

        @Override public synchronized boolean checkInvokeToken(String invokeToken, int cliUid) {
            return invokeToken != null && invokeToken.equals(invokeTokens.get(cliUid));
        }

        @Override public synchronized void clearInvokeToken(int cliUid) {
            invokeTokens.remove(cliUid);
        }

        @Override public synchronized String getInvokeToken(int cliUid) {
            return invokeTokens.get(cliUid);
        }
    }
}
