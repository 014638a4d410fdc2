/*
 * Tests the IPC invoker under Robolectric against a service bound in the same process. The tests
 * check that a task's result returns to the caller and that a thrown exception and an unknown
 * process both reach the callback. They also check that a dead process drops its bridge, so the
 * pending call ends and the next call binds again. Each test first registers the service under the
 * name remote. Each waits by idling the main looper while polling a latch.
 */
package com.tencent.mm.ipcinvoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.tencent.mm.ipcinvoker.recycle.DeathRecipientImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IPCInvokerTest {

    /**
     * The service that answers calls for the process name remote.
     */
    public static class RemoteService extends BaseIPCService {
        @Override public String getProcessName() { return "remote"; }
    }

    public static class EchoTask implements IPCAsyncInvokeTask<Bundle, Bundle> {
        @Override public void invoke(Bundle data, IPCInvokeCallback<Bundle> callback) {
            Bundle out = new Bundle();
            out.putString("echo", data.getString("in"));
            // Returns the value the service's thread-local holds for this call, which the first
            // test expects to equal this process's uid.
            out.putInt("uid", BaseIPCService.binderUidThreadLocal.get());
            callback.onCallback(out);
        }
    }

    public static class ThrowTask implements IPCAsyncInvokeTask<Bundle, Bundle> {
        @Override public void invoke(Bundle data, IPCInvokeCallback<Bundle> callback) {
            throw new IllegalStateException("boom");
        }
    }

    /** Keeps the callback and never answers, as a process that dies mid-call. */
    public static class HoldTask implements IPCAsyncInvokeTask<Bundle, Bundle> {
        /**
         * Static, so it counts down only once for the whole test run.
         */
        static final CountDownLatch reached = new CountDownLatch(1);
        @Override public void invoke(Bundle data, IPCInvokeCallback<Bundle> callback) { reached.countDown(); }
    }

    /**
     * Stores the value from any of the three callbacks and releases the latch.
     */
    private static final class Result<R> implements IPCInvokeCallbackEx<R> {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Object> got = new AtomicReference<>();
        @Override public void onCallback(R data) { got.set(data); latch.countDown(); }
        @Override public void onBridgeNotFound() { got.set("bridge-not-found"); latch.countDown(); }
        @Override public void onCaughtInvokeException(Exception e) { got.set(e); latch.countDown(); }

        Object await() throws InterruptedException {
            // Waits up to 500 rounds of 10 ms, about five seconds, idling the main looper between
            // rounds so callbacks posted to it can run.
            for (int i = 0; i < 500 && !latch.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            return got.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindRemote() {
        ComponentName cn = new ComponentName("com.example.remote", RemoteService.class.getName());
        RemoteService service = Robolectric.buildService(RemoteService.class).create().get();
        Intent intent = new Intent().setComponent(cn);
        // Makes bindService for this component return the service's binder, so no separate process
        // is started.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, cn, service.onBind(intent));
        IPCInvokeLogic.setContext(app);
        // Maps the process name remote to the component; the call to nowhere has no such mapping.
        IPCInvoker.registerService("remote", cn);
    }

    private static Bundle in(String s) {
        Bundle b = new Bundle();
        b.putString("in", s);
        return b;
    }

    @Test
    public void callReachesTheTaskAndItsResultReturns() throws Exception {
        Result<Bundle> r = new Result<>();
        assertTrue(IPCInvoker.invokeAsync("remote", in("hi"), EchoTask.class, r));
        Bundle out = (Bundle) r.await();
        assertEquals("hi", out.getString("echo"));
        // The call runs in the same process here, so the caller uid equals this process's uid.
        assertEquals(Process.myUid(), out.getInt("uid"));
    }

    @Test
    public void errorsReachTheCallback() throws Exception {
        Result<Bundle> thrown = new Result<>();
        IPCInvoker.invokeAsync("remote", in("x"), ThrowTask.class, thrown);
        Object e = thrown.await();
        assertTrue(String.valueOf(e), e instanceof Exception && ((Exception) e).getMessage().contains("boom"));

        Result<Bundle> none = new Result<>();
        IPCInvoker.invokeAsync("nowhere", in("x"), EchoTask.class, none);
        assertEquals("bridge-not-found", none.await());
    }

    @Test
    public void deathRecyclesWhatWasKeptForTheProcess() throws Exception {
        Result<Bundle> pending = new Result<>();
        IPCInvoker.invokeAsync("remote", in("x"), HoldTask.class, pending);
        for (int i = 0; i < 500 && !HoldTask.reached.await(10, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A count still at 1 shows the held callback has not fired before the death notice.
        assertEquals(1, pending.latch.getCount());

        // Simulates the remote process dying. The test expects it to log the process name and to
        // answer the pending call with bridge-not-found.
        new DeathRecipientImpl("remote").binderDied();
        assertEquals("binderDied(remote)", ShadowLog.getLogsForTag("IPC.DeathRecipientImpl").get(0).msg);
        assertEquals("bridge-not-found", pending.await());

        // the bridge was dropped with the process; the next call binds again
        Result<Bundle> again = new Result<>();
        IPCInvoker.invokeAsync("remote", in("back"), EchoTask.class, again);
        assertEquals("back", ((Bundle) again.await()).getString("echo"));
    }
}
