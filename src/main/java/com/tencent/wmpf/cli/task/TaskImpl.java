/*
 * Registry and dispatcher for task implementations. The setup methods store an implementation
 * keyed by task class in one static map, so they must run before invoke. invoke looks up the
 * task's runtime class, validates the request data and the invoke token against the IPC calling
 * uid, logs latency, and hands off to the implementation's onInvoke. Each rejection is answered
 * through callback with an empty result built by the task, carrying a TaskError-derived
 * baseResponse.
 */
package com.tencent.wmpf.cli.task;

import android.os.Parcelable;
import android.os.SystemClock;

import com.tencent.mm.ipcinvoker.IPCAsyncInvokeTask;
import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.mm.ipcinvoker.IPCSyncInvokeTask;
import com.tencent.stubs.logger.Log;
import com.tencent.wmpf.app.WMPFService;
import com.tencent.wmpf.cli.task.pb.WMPFBaseResponseHelper;
import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;
import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.util.HashMap;

public class TaskImpl {
    private static final String TAG = "WMPFCli.TaskImpl";
    /**
     * Keyed by exact task class; registering the same class twice replaces the earlier
     * implementation.
     */
    private static final HashMap<Class<?>, Object> IMPLEMENTATIONS = new HashMap();

    public static <T extends IPCAsyncInvokeTask<InputType, ResultType>, InputType extends Parcelable, ResultType extends Parcelable> void setupAsyncTaskImpl(Class<T> taskClass, Object impl) {
        IMPLEMENTATIONS.put(taskClass, impl);
    }

    public static <T extends IPCSyncInvokeTask<InputType, ResultType>, InputType extends Parcelable, ResultType extends Parcelable> void setupSyncTaskImpl(Class<T> taskClass, Object impl) {
        IMPLEMENTATIONS.put(taskClass, impl);
    }

    @SuppressWarnings("unchecked")
    public static <T extends WMPFAsyncInvokeTask, InputType extends WMPFRequest, ResultType extends WMPFResponse> void invoke(T task, InputType data, IPCInvokeCallback<ResultType> callback) {
        Class taskClass = task.getClass();
        Object impl = IMPLEMENTATIONS.get(taskClass);
        // isInstance is false for null, so an unregistered task class, or one mapped to an object
        // of another type, ends in NOT_SUPPORT.
        if (taskClass.isInstance(impl)) {
            if (!((WMPFAsyncInvokeTask)impl).checkArgsValid(data)) {
                Log.e(TAG, String.format(" invalid data to async inovke: %s", taskClass));
                TaskImpl.callback(task, callback, TaskError.INVALID_DATA);
                return;
            }

            // The calling uid is read before onInvoke and is checked together with the request's
            // token, so a rejected token never reaches the implementation.
            int callingUid = WMPFService.getIPCThreadLocalCallingUid();

            if (!((WMPFAsyncInvokeTask)impl).checkInvokeToken(data.baseRequest.clientInvokeToken, callingUid)) {
                TaskImpl.callback(task, callback, TaskError.ERR_INVOKE_TOKEN);
                return;
            }
            // -1 means the client did not stamp the request. uptimeMillis counts from boot for the
            // whole device, so a client stamp from another process still gives a valid difference.
            if (data.baseRequest.invokeTimestamp != -1) {
                final long timeCost = SystemClock.uptimeMillis() - data.baseRequest.invokeTimestamp;
                Log.i(TAG, String.format("invoke [%s]: timeCost = [%d]ms",
                        data.getClass().getCanonicalName(), timeCost));
            } else {
                Log.i(TAG, String.format("invoke [%s]: aar is unsupported to compute time cost",
                        data.getClass().getCanonicalName()));
            }
            ((WMPFAsyncInvokeTask)impl).onInvoke(data, callback);
        } else {
            Log.e(TAG, String.format(" no suitable implementation to async invoke: %s", taskClass));
            TaskImpl.callback(task, callback, TaskError.NOT_SUPPORT);
        }
    }

    /**
     * The result comes from the invoked task rather than the registered implementation. If
     * createResult returns null, the caller's callback is never invoked. Otherwise its
     * baseResponse is replaced with the one built from taskError.
     */
    private static <ResultType extends WMPFResponse> void callback(WMPFAsyncInvokeTask task, IPCInvokeCallback<ResultType> callback, TaskError taskError) {
        ResultType result = (ResultType) task.createResult();
        if (result == null) {
            Log.e(TAG, "result is null, return");
        } else {
            Log.w(TAG, String.format("callback: task=[%s],taskError=[%s]", task.getClass().getSimpleName(), taskError.toString()));
            result.baseResponse = WMPFBaseResponseHelper.checked(taskError);
            callback.onCallback(result);
        }
    }
}
