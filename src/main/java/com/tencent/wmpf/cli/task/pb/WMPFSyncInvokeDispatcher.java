/*
 * Routes each incoming synchronous request to a task implementation chosen by the request's stub
 * name, then replies through the IPC callback. Classes are registered once per name with
 * addTaskImpl. On first use, invoke instantiates the class and caches the instance. It may then
 * check the caller's invoke token, runs the task, and turns a thrown error or a failed token into
 * an error response of the task's own response class. Registered hooks see the request and
 * response just before and just after the callback fires, and both timings are logged.
 */
package com.tencent.wmpf.cli.task.pb;

import android.os.Process;
import android.os.SystemClock;

import com.tencent.mm.ipcinvoker.IPCAsyncInvokeTask;
import com.tencent.mm.ipcinvoker.IPCInvokeCallback;
import com.tencent.stubs.logger.Log;
import com.tencent.wmpf.app.WMPFInvokeToken;
import com.tencent.wmpf.app.WMPFService;
import com.tencent.wmpf.cli.model.protocol.WMPFSyncInvokeImplStub;
import com.tencent.wmpf.cli.task.AbsWMPFSyncInvokeTask;
import com.tencent.wmpf.cli.task.TaskError;
import com.tencent.wmpf.cli.task.WMPFSyncInvokeRequestWrapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class WMPFSyncInvokeDispatcher implements
        IPCAsyncInvokeTask<WMPFSyncInvokeRequestWrapper, AbstractWMPFSyncInvokeResponse> {
    private static final String TAG = "WMPFCli.SyncInvoke";
    /**
     * Registered task class per stub name, filled by addTaskImpl and read only when a name has no
     * cached instance yet.
     */
    protected static final Map<String, Class<? extends AbsWMPFSyncInvokeTask>> tasks =
            new HashMap<String, Class<? extends AbsWMPFSyncInvokeTask>>();

    /**
     * One shared task instance per stub name, created lazily in invoke; a name whose class fails
     * to instantiate is not stored, so the next call for it tries again.
     */
    protected static final Map<String, AbsWMPFSyncInvokeTask<AbstractWMPFSyncInvokeRequest<?>, AbstractWMPFSyncInvokeResponse>> tasksObjs =
        new HashMap<>();

    /**
     * Per-name flag set at registration; a name with no entry is treated like false, so its token
     * is not checked.
     */
    protected static final Map<String, Boolean> needCheckInvokeTokenMap = new HashMap<>();

    public static void addTaskImpl(WMPFSyncInvokeImplStub implStub, Class<? extends AbsWMPFSyncInvokeTask> clazz) {
        // Registering without an explicit flag turns the invoke token check on.
        addTaskImpl(implStub, clazz, true);
    }

    public static void addTaskImpl(WMPFSyncInvokeImplStub implStub, Class<? extends AbsWMPFSyncInvokeTask> clazz, boolean needToCheckInvokeToken) {
        String stubName = implStub.name();
        // A second registration under an existing name throws instead of replacing the first
        // class, so each name maps to a single implementation.
        if (tasks.get(stubName) != null) {
            throw new IllegalStateException("different api can not has a same name");
        }
        tasks.put(stubName, clazz);
        needCheckInvokeTokenMap.put(stubName, needToCheckInvokeToken);
    }

    /**
     * Hooks run in the order they were added, for each invoke that gets past the early null reply.
     */
    private static final LinkedList<WMPFInvokeCallbackHook> callbackHooks = new LinkedList<>();
    public static void addCallbackHook(WMPFInvokeCallbackHook hook) {
        callbackHooks.add(hook);
    }

    @Override
    public void invoke(WMPFSyncInvokeRequestWrapper wrapper, IPCInvokeCallback<AbstractWMPFSyncInvokeResponse> callback) {
        final WMPFSyncInvokeImplStub implStub = wrapper.getImplStub();
        String name = implStub.name();
        AbsWMPFSyncInvokeTask<AbstractWMPFSyncInvokeRequest<?>, AbstractWMPFSyncInvokeResponse> task = null;
        // The task instance is looked up, created and stored under the class lock, and later
        // calls for the same name reuse it.
        synchronized(WMPFSyncInvokeDispatcher.class) {
            task = tasksObjs.get(name);
            if (task == null) {
                Class<? extends AbsWMPFSyncInvokeTask> clazz = tasks.get(implStub.name());
                boolean ok = false;
                do {
                    if (clazz == null) break;   // never registered with addTaskImpl
                    try {
                        task = clazz.newInstance();
                        ok = true;
                    } catch (IllegalAccessException e) { // ignore it

                    } catch (InstantiationException e) { // ignore it

                    }
                } while(false);

                // If no class is registered or it cannot be instantiated, the caller still gets a
                // reply (null), so it is not left waiting.
                if (!ok) {
                    Log.w(TAG, String.format("invoke: no suitable implementation to sync invoke [%s]", implStub.name()));
                    callback.onCallback(null);
                    return;
                }

                tasksObjs.put(name, task);
            }
        }
        AbstractWMPFSyncInvokeRequest<?> request = wrapper.getRequest();
        // The gap between the request's stamp and its arrival here is logged as IPC time; for
        // example, a request stamped at 1000 and handled at 1005 gives 5 ms.
        long costIPCMs = SystemClock.uptimeMillis() - request.getInvokeTimestamp();
        boolean isInvokeTokenOk = true;
        // The check runs only when the sender is not skipped and the name was registered with the
        // flag on; in every other case isInvokeTokenOk stays true.
        if (!skipCheckInvokeToken(wrapper)) {
            Object value = needCheckInvokeTokenMap.get(name);
            if (Boolean.TRUE.equals(value)) {
                String clientInvokeToken = request.getClientInvokeToken();
                int callingUid = WMPFService.getIPCThreadLocalCallingUid();
                isInvokeTokenOk = checkInvokeToken(clientInvokeToken, callingUid);
            }
        }
        AbstractWMPFSyncInvokeResponse resp;
        if (isInvokeTokenOk) {
            try {
                // onInvoke runs outside the lock, so one cached instance can serve overlapping
                // calls for the same name.
                resp = task.onInvoke(request);
            } catch (Throwable e) {
                // Any throwable from the task becomes an error response with codes 1 and -1, and
                // its message holds the exception and its stack trace; if the response class
                // cannot be instantiated, createResponse yields null and the caller receives null.
                resp = createResponse(task,
                        new TaskError(1,
                                -1, String.format("catch: %s, stack: %s", e, android.util.Log.getStackTraceString(e))
                        )
                );
                Log.w(TAG, "invoke [%s] failed [%s]", implStub.name(), android.util.Log.getStackTraceString(e));
            }
        } else {
            resp = createResponse(task, TaskError.ERR_INVOKE_TOKEN);
        }
        // Subtracting the IPC share leaves the time spent since arrival; with a stamp of 1000,
        // arrival at 1005 and now 1020, this is 1020 - 1000 - 5 = 15 ms.
        long costClientMs = SystemClock.uptimeMillis() - request.getInvokeTimestamp() - costIPCMs;

        Log.i(TAG, "invoke [%s] ipc cost [%d]ms, impl cost [%d]ms, req=[%s], resp=[%s]",
                implStub.name(), costIPCMs, costClientMs, request, resp);

        try {
            // All pre hooks share one try, so an exception from one skips the hooks after it, but
            // the callback still runs.
            for (WMPFInvokeCallbackHook hook : callbackHooks) {
                hook.onPreCallback(request, resp);
            }
        } catch (Exception e) {
            Log.e(TAG, "invoke [%s] pre callback hook invoke failed [%s]", implStub.name(), e);
        }

        try {
            callback.onCallback(resp);
        } finally {
            // Post hooks sit in finally, so they run even when the callback throws, and that
            // exception still propagates after them.
            try {
                for (WMPFInvokeCallbackHook hook : callbackHooks) {
                    hook.onPostCallback(request, resp);
                }
            } catch (Exception e) {
                Log.e(TAG, "invoke [%s] post callback hook invoke failed [%s]", implStub.name(), e);
            }
        }
    }

    // requests sent by the host app itself skip the invoke token check
    private boolean skipCheckInvokeToken(final WMPFSyncInvokeRequestWrapper wrapper) {
        return wrapper.getRequest().getClientApplicationId().equals("com.tencent.wmpf")
                && WMPFService.getIPCThreadLocalCallingUid() == Process.myUid();
    }

    public boolean checkInvokeToken(String clientInvokeToken, int callingUid) {
        // Returns WMPFInvokeToken's verdict unchanged and only adds a warning log when it fails.
        boolean success = WMPFInvokeToken.INSTANCE.checkInvokeToken(clientInvokeToken, callingUid);
        if (!success) {
            Log.w(TAG, "invoke: check invoke token fail");
            return false;
        }
        return true;
    }

    public AbstractWMPFSyncInvokeResponse createResponse(AbsWMPFSyncInvokeTask<AbstractWMPFSyncInvokeRequest<?>, AbstractWMPFSyncInvokeResponse> task, TaskError err) {
        try {
            // Builds an empty response through the response class's no-argument constructor and
            // attaches the error; reflection failures are logged and null is returned.
            AbstractWMPFSyncInvokeResponse obj = task.getRespClass().newInstance();
            obj.setError(err);
            return obj;
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "invoke [%s] failed [%s]", task.getClass().getSimpleName(), e.getMessage());
        }

        return null;
    }

    /**
     * Callbacks around reply delivery; both receive the same request and response objects, and the
     * response may be null.
     */
    public interface WMPFInvokeCallbackHook {
        void onPreCallback(AbstractWMPFSyncInvokeRequest<?> request, AbstractWMPFSyncInvokeResponse response);
        void onPostCallback(AbstractWMPFSyncInvokeRequest<?> request, AbstractWMPFSyncInvokeResponse response);
    }
}
