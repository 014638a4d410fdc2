/*
 * Runs in the WMPF process as an IPCAsyncInvokeTask. invoke wraps the caller's callback in an
 * IPCInvokeCallbackDelegate stamped with the request's invoke timestamp, then passes task, data
 * and delegate to TaskImpl.invoke. The default onInvoke answers with a new createResult whose
 * baseResponse carries NOT_SUPPORT, and checkInvokeToken defers to WMPFInvokeToken.INSTANCE.
 */
package com.tencent.wmpf.cli.task;

import com.tencent.mm.ipcinvoker.IPCAsyncInvokeTask;
import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.wmpf.app.WMPFInvokeToken;
import com.tencent.wmpf.cli.task.pb.WMPFBaseResponseHelper;
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

/**
 * A WMPF call. It runs in the WMPF process, where {@link TaskImpl} hands it to the implementation
 * registered for its class; a task class on its own supports nothing.
 */
public abstract class WMPFAsyncInvokeTask<Impl, Request extends WMPFRequest, Response extends WMPFResponse>
        implements IPCAsyncInvokeTask<Request, Response> {

    @Override
    public void invoke(Request data, IPCInvokeCallback<Response> callback) {
        IPCInvokeCallbackDelegate<Response> delegate = new IPCInvokeCallbackDelegate<>(callback);
        // A request without baseRequest gets timestamp -1 instead of failing here; checkArgsValid
        // returns false for such a request.
        delegate.setReqTimestamp(data.baseRequest == null ? -1 : data.baseRequest.invokeTimestamp);
        TaskImpl.invoke(this, data, delegate);
    }

    public boolean checkArgsValid(Request data) {
        return data != null && data.baseRequest != null;
    }

    public boolean checkInvokeToken(String invokeToken, int cliUid) {
        return WMPFInvokeToken.INSTANCE.checkInvokeToken(invokeToken, cliUid);
    }

    public void onInvoke(Request data, IPCInvokeCallback<Response> callback) {
        Response result = createResult();
        // Only the error is set; every other field keeps the defaults of the new response.
        result.baseResponse = WMPFBaseResponseHelper.checked(TaskError.NOT_SUPPORT);
        callback.onCallback(result);
    }

    public abstract Response createResult();
}
