/*
 * Wraps a caller's IPC callback to record round-trip time. The owner passes a request timestamp
 * through setReqTimestamp before the response arrives. onCallback copies that timestamp into the
 * response's baseResponse, logs the elapsed time when a timestamp was set, and then forwards the
 * response unchanged to the wrapped callback.
 */
package com.tencent.wmpf.cli.task;

import android.os.SystemClock;

import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.stubs.logger.Log;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

public class IPCInvokeCallbackDelegate<ResultType extends WMPFResponse> implements IPCInvokeCallback<ResultType> {

    private static final String TAG = "WMPFCli.IPCCbDelegate";

    private long invokeTimestamp;

    private IPCInvokeCallback<ResultType> impl;


    IPCInvokeCallbackDelegate(IPCInvokeCallback<ResultType> impl) {
        // -1 marks that no timestamp was set, and onCallback still copies it into the response in
        // that case.
        this.invokeTimestamp = -1;
        this.impl = impl;
    }

    @Override
    public void onCallback(ResultType resp) {
        resp.baseResponse.reqTimestamp = invokeTimestamp;
        if (invokeTimestamp >= 0) {
            // This subtraction assumes the stored value came from SystemClock.uptimeMillis; for
            // example, a value of 1000 and a callback at 1250 log 250ms.
            long timeCost = SystemClock.uptimeMillis() - invokeTimestamp;
            Log.i(TAG, "onCallback: resp [%s] cost = [%d]ms", resp.getClass().getCanonicalName(), timeCost);
        } else {
            Log.i(TAG, "onCallback: resp [%s] aar is unsupported to compute time cost",
                    resp.getClass().getCanonicalName());
        }
        impl.onCallback(resp);
    }

    public void setReqTimestamp(long reqTimestamp) {
        this.invokeTimestamp = reqTimestamp;
    }
}
