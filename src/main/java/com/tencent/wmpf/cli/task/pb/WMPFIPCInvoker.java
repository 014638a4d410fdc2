/*
 * Client side of the IPC calls. invokeAsync fills the base request with the app's package name, an
 * invoke token and an uptime stamp, then sends it to a given task class. The typed invokeSync
 * blocks on a latch around invokeAsync and turns each callback outcome into either a returned
 * response or a thrown WMPFApiException subtype. The stub-based invokeSync pairs an abstract
 * request with its stub in a WMPFSyncInvokeRequestWrapper and sends it through
 * WMPFSyncInvokeDispatcher the same way. The device API held here supplies the default token, and
 * requestId only correlates log lines.
 */
package com.tencent.wmpf.cli.task.pb;

import android.os.SystemClock;

import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.mm.ipcinvoker.IPCInvokeCallbackEx;
import com.tencent.mm.ipcinvoker.IPCInvokeLogic;
import com.tencent.mm.ipcinvoker.IPCInvoker;
import com.tencent.stubs.logger.Log;
import com.tencent.wmpf.app.WMPFInfo;
import com.tencent.wmpf.cli.api.WMPF;
import com.tencent.wmpf.cli.api.WMPFApiException;
import com.tencent.wmpf.cli.api.WMPFApiInterruptedException;
import com.tencent.wmpf.cli.api.WMPFDeviceApi;
import com.tencent.wmpf.cli.api.WMPFDisconnectedException;
import com.tencent.wmpf.cli.api.WMPFRemoteException;
import com.tencent.wmpf.cli.model.protocol.WMPFSyncInvokeImplStub;
import com.tencent.wmpf.cli.task.WMPFAsyncInvokeTask;
import com.tencent.wmpf.cli.task.WMPFSyncInvokeRequestWrapper;
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;
import com.tencent.wmpf.utils.WMPFCliUtil;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class WMPFIPCInvoker {

    private static final String TAG = "WMPFCli.IPCInvoker";

    public static String sInvokeToken = "";

    /**
     * Fetched once at class initialisation; the token set by initInvokeToken is later read back
     * from it whenever a request carries none.
     */
    private static final WMPFDeviceApi deviceApi = WMPF.getInstance().getDeviceApi();

    /**
     * Each stub-based call takes the next value (0, 1, 2, ...) so its ">>>>" and "<<<<" log lines
     * can be paired.
     */
    private static final AtomicInteger requestId = new AtomicInteger(0);

    private WMPFIPCInvoker() {}

    public static void initInvokeToken(String invokeToken) {
        WMPF.getInstance().getDeviceApi().setInvokeToken(invokeToken);
    }

    public static <
            T extends WMPFAsyncInvokeTask<?, Request, Response>,
            Request extends WMPFRequest,
            Response extends WMPFResponse> boolean invokeAsync(Request data,
                                                               Class<T> task,
                                                               IPCInvokeCallback<Response> callback) {
        Log.i(TAG, String.format("invokeAsync: invoke [%s]", task.getSimpleName()));
        data.baseRequest.clientApplicationId = IPCInvokeLogic.getContext().getPackageName();
        // A non-empty token already on the request takes precedence over the device-wide one.
        if (data.baseRequest.clientInvokeToken == null || data.baseRequest.clientInvokeToken.length() == 0) {
            data.baseRequest.clientInvokeToken = deviceApi.getInvokeToken();
        }
        // Overwrites any earlier value; the server side subtracts this from its own uptime to log
        // how long delivery took.
        data.baseRequest.invokeTimestamp = SystemClock.uptimeMillis();
        return IPCInvoker.invokeAsync(
                "com.tencent.wmpf",
                data,
                task,
                callback
        );
    }

    public static <T extends WMPFAsyncInvokeTask<?, Request, Response>,
            Request extends WMPFRequest,
            Response extends WMPFResponse> Response invokeSync(Request data,
              Class<T> task) throws WMPFApiException {
        // The callback may run on another thread, so results are handed over through atomic
        // references. countDown followed by await makes the stored values visible to the waiting
        // thread.
        AtomicReference<WMPFApiException> exception = new AtomicReference<>();
        AtomicReference<Response> response = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        invokeAsync(data, task, new IPCInvokeCallbackEx<Response>() {
            @Override
            public void onBridgeNotFound() {
                Log.e(TAG, "onBridgeNotFound");
                exception.set(new WMPFDisconnectedException());
                latch.countDown();
            }

            @Override
            public void onCaughtInvokeException(Exception e) {
                Log.e(TAG, "onCaughtInvokeException: " + e.getMessage());
                exception.set(new WMPFRemoteException(e));
                latch.countDown();
            }

            @Override
            public void onCaughtRemoteException(String s) {
                Log.e(TAG, "onCaughtRemoteException: " + s);
                exception.set(new WMPFRemoteException(s));
                latch.countDown();
            }

            @Override
            public void onCallback(Response data) {
                response.set(data);
                latch.countDown();
            }
        });

        try {
            // There is no timeout: the thread waits until one of the four callbacks counts the
            // latch down, or until it is interrupted.
            latch.await();
        } catch (InterruptedException e) {
            throw new WMPFApiInterruptedException(e);
        }
        // Transport failures are checked first, then a missing response, then an application
        // error; only errType 0 returns the response.
        if (exception.get() != null) {
            throw exception.get();
        }
        if (response.get() == null) {
            throw new WMPFDisconnectedException();
        }
        if (response.get().baseResponse.errType != 0) {
            throw new WMPFApiException(
                    response.get().baseResponse.errType,
                    response.get().baseResponse.errCode,
                    response.get().baseResponse.errMsg);
        }
        return response.get();
    }

    /**
     * Unlike invokeAsync, this path also stamps the client version and process name. The stub
     * decides which server implementation WMPFSyncInvokeDispatcher runs for the wrapped request.
     */
    public static <T extends AbstractWMPFSyncInvokeResponse> T invokeSync(WMPFSyncInvokeImplStub implStub, AbstractWMPFSyncInvokeRequest<T> request)
            throws WMPFApiException {
        int rId = requestId.getAndIncrement();
        Log.i(TAG, String.format(Locale.getDefault(), "invokeSync >>>> request [%s] [%s] rId [%d] ",
                implStub.name(), request, rId));

        request.setClientApplicationId(IPCInvokeLogic.getContext().getPackageName());
        request.setClientVersion(WMPFInfo.getClientVersion());
        request.setClientProcessName(WMPFCliUtil.getCliProcessName());
        if (request.getClientInvokeToken() == null || request.getClientInvokeToken().length() == 0) {
            request.setClientInvokeToken(deviceApi.getInvokeToken());
        }
        request.setInvokeTimestamp(SystemClock.uptimeMillis());

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The reference holds the abstract type because the dispatcher's callback is not generic
        // over T.
        AtomicReference<AbstractWMPFSyncInvokeResponse> ref = new AtomicReference<>();
        AtomicReference<WMPFApiException> ex = new AtomicReference<>();
        // As in the typed invokeSync, this callback also handles onCaughtRemoteException, so a
        // remote error string becomes a WMPFRemoteException instead of leaving the latch waiting
        // on another callback.
        IPCInvoker.invokeAsync(
                "com.tencent.wmpf",
                new WMPFSyncInvokeRequestWrapper(request, implStub),
                WMPFSyncInvokeDispatcher.class,
                new IPCInvokeCallbackEx<AbstractWMPFSyncInvokeResponse>() {
                    @Override
                    public void onBridgeNotFound() {
                        Log.e(TAG, "onBridgeNotFound");
                        ex.set(new WMPFDisconnectedException());
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onCaughtInvokeException(Exception e) {
                        Log.e(TAG, "onCaughtInvokeException: " + e.getMessage());
                        ex.set(new WMPFRemoteException(e));
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onCaughtRemoteException(String s) {
                        Log.e(TAG, "onCaughtRemoteException: " + s);
                        ex.set(new WMPFRemoteException(s));
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onCallback(AbstractWMPFSyncInvokeResponse data) {
                        ref.set(data);
                        countDownLatch.countDown();
                    }
                });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            throw new WMPFApiInterruptedException(e);
        }

        // Logged before the error checks, so failed calls also get a matching "<<<<" line; only an
        // interrupted wait skips it.
        Log.i(TAG, String.format(Locale.getDefault(), "invokeSync <<<< response [%s] rId [%d]",
                ref.get(), rId));

        if (ex.get() != null) {
            throw ex.get();
        }
        if (ref.get() == null) {
            throw new WMPFDisconnectedException();
        }
        if (ref.get().getErrType() != 0) {
            throw new WMPFApiException(ref.get().getErrType(), ref.get().getErrCode(), ref.get().getErrMsg());
        }
        // The cast is unchecked because of erasure, so a response of the wrong subtype surfaces as
        // a ClassCastException where the caller assigns the result.
        return (T) ref.get();
    }
}
