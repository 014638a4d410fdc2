/*
 * Sends a task to another process over Binder and brings its answer back to the caller's callback.
 * bridge finds or creates a Bridge for the process, using the ComponentName given to
 * registerService and the context from IPCInvokeLogic, then waits for onServiceConnected. send
 * then writes the task class name, the data and a PendingCallback binder, in the order
 * BaseIPCService reads them. Each connected Bridge and each waiting PendingCallback is filed under
 * its process in ObjectRecycler, so recycleAll for that process unbinds the bridge and sends
 * onBridgeNotFound to every callback still waiting. registerService and the context must be set
 * before the first call to a process, or bridge returns null.
 */
package com.tencent.mm.ipcinvoker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.mm.ipcinvoker.recycle.DeathRecipientImpl;
import com.tencent.mm.ipcinvoker.recycle.ObjectRecycler;
import com.tencent.mm.ipcinvoker.tools.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Client side of the IPC layer: reaches a process through the service registered for it and
 * sends it a task over Binder. A call from a background thread waits a bounded time for its
 * binding; a call from the main thread is sent from a background thread, so it never blocks.
 */
public final class IPCInvoker {

    private static final String TAG = "IPC.IPCInvoker";
    /**
     * How long a background caller waits for onServiceConnected; after that, await returns
     * whatever binder is set, possibly null, and bridge drops the binding.
     */
    private static final long BIND_TIMEOUT_MS = 5_000;

    /**
     * Both maps are touched only under the IPCInvoker.class lock: registerService is a static
     * synchronized method, and bridge and Bridge.recycle lock the class explicitly.
     */
    private static final Map<String, ComponentName> SERVICES = new HashMap<>();
    /**
     * One Bridge per process, put only after bindService succeeds, so a second caller finds it
     * here and waits on the same latch instead of binding again.
     */
    private static final Map<String, Bridge> BRIDGES = new HashMap<>();

    private IPCInvoker() { }

    /** The service that serves {@code process}. */
    public static synchronized void registerService(String process, ComponentName service) {
        SERVICES.put(process, service);
    }

    public static boolean invokeAsync(String process, Parcelable data,
                                      Class<? extends IPCAsyncInvokeTask> task, IPCInvokeCallback callback) {
        // On the main thread the work moves to a new thread, so bridge's wait of up to 5 s never
        // blocks it; the true returned then only means the thread started, and any failure reaches
        // the caller only through an IPCInvokeCallbackEx.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(() -> send(process, data, task, callback), "ipc-invoke").start();
            return true;
        }
        return send(process, data, task, callback);
    }

    private static boolean send(String process, Parcelable data,
                                Class<? extends IPCAsyncInvokeTask> task, IPCInvokeCallback callback) {
        IBinder binder = bridge(process);
        if (binder == null) {
            Log.w(TAG, "no bridge to %s", process);
            if (callback instanceof IPCInvokeCallbackEx) ((IPCInvokeCallbackEx) callback).onBridgeNotFound();
            return false;
        }
        // The callback is filed before transact, so if recycleAll runs before the answer comes,
        // the callback still hears onBridgeNotFound.
        PendingCallback cb = new PendingCallback(process, callback);
        ObjectRecycler.addIntoSet(process, cb);
        Parcel p = Parcel.obtain();
        try {
            // These three writes must match the reads in BaseIPCService's onTransact: string, then
            // parcelable, then strong binder.
            p.writeString(task.getName());
            p.writeParcelable(data, 0);
            p.writeStrongBinder(cb);
            // With FLAG_ONEWAY, transact returns without waiting for the task; the result arrives
            // later as its own transaction on cb.
            binder.transact(BaseIPCService.CODE_INVOKE, p, null, IBinder.FLAG_ONEWAY);
            return true;
        } catch (RemoteException e) {
            // Nothing will answer cb now, so it leaves the set; otherwise a later recycleAll would
            // also send onBridgeNotFound after onCaughtRemoteException.
            ObjectRecycler.removeFromSet(process, cb);
            if (callback instanceof IPCInvokeCallbackEx) {
                ((IPCInvokeCallbackEx) callback).onCaughtRemoteException(String.valueOf(e.getMessage()));
            }
            return false;
        } finally {
            p.recycle();
        }
    }

    /**
     * Returns null when no service is registered, no context is set, or bindService refuses. The
     * lock covers only the lookup and bindService; the wait in await runs outside it, so calls to
     * other processes are not held up while one binds.
     */
    private static IBinder bridge(String process) {
        Bridge b;
        synchronized (IPCInvoker.class) {
            b = BRIDGES.get(process);
            if (b == null) {
                ComponentName service = SERVICES.get(process);
                Context ctx = IPCInvokeLogic.getContext();
                if (service == null || ctx == null) return null;
                b = new Bridge(process);
                if (!ctx.bindService(new Intent().setComponent(service), b, Context.BIND_AUTO_CREATE)) return null;
                BRIDGES.put(process, b);
            }
        }
        IBinder binder = b.await();
        // A bridge that timed out or connected with a null binder is recycled, which removes it
        // from BRIDGES and unbinds it, so the next call binds afresh.
        if (binder == null) b.recycle();
        return binder;
    }

    /** The binding to one process; dropped when the process dies. */
    private static final class Bridge implements ServiceConnection, ObjectRecycler.Recyclable {
        private final String process;
        /**
         * Counted down once by onServiceConnected; after that, every await returns at once.
         */
        private final CountDownLatch connected = new CountDownLatch(1);
        private volatile IBinder binder;

        Bridge(String process) { this.process = process; }

        IBinder await() {
            try {
                connected.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; binder may still be null, which
                // bridge treats as no bridge.
                Thread.currentThread().interrupt();
            }
            return binder;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before countDown, so a thread released from await reads the new value.
            binder = service;
            if (service != null) {
                try {
                    service.linkToDeath(new DeathRecipientImpl(process), 0);
                } catch (RemoteException e) {
                    Log.w(TAG, "linkToDeath %s failed: %s", process, e);
                }
                // The bridge joins the process's set only once connected, so recycleAll unbinds it
                // together with the waiting callbacks.
                ObjectRecycler.addIntoSet(process, this);
            }
            connected.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect takes the same path as a binder death.
            new DeathRecipientImpl(process).binderDied();
        }

        @Override
        public void recycle() {
            synchronized (IPCInvoker.class) {
                // The identity check keeps a stale bridge from removing a newer bridge already
                // stored for the same process.
                if (BRIDGES.get(process) == this) BRIDGES.remove(process);
            }
            binder = null;
            try {
                // A RuntimeException is ignored here, such as the one unbindService throws for a
                // connection no longer bound, or the one thrown when no context is set.
                IPCInvokeLogic.getContext().unbindService(this);
            } catch (RuntimeException ignored) { }
        }
    }

    /** The callback binder handed to the remote process; kept until its answer comes. */
    private static final class PendingCallback extends Binder implements ObjectRecycler.Recyclable {
        private final String process;
        private final IPCInvokeCallback callback;
        /**
         * Guarded by this object's monitor through the synchronized finish.
         */
        private boolean done;

        PendingCallback(String process, IPCInvokeCallback callback) {
            this.process = process;
            this.callback = callback;
        }

        /**
         * Lets only the first of result, exception or recycle reach the callback, and takes the
         * callback out of its set. For example, if a result arrives and the process then dies,
         * recycle finds done true and sends no onBridgeNotFound.
         */
        private synchronized boolean finish() {
            if (done) return false;
            done = true;
            ObjectRecycler.removeFromSet(process, this);
            return true;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == BaseIPCService.CODE_RESULT) {
                Parcelable result = data.readParcelable(IPCInvoker.class.getClassLoader());
                // The result is read even when the callback is null, so that answer still marks
                // the call done.
                if (finish() && callback != null) callback.onCallback(result);
                return true;
            }
            if (code == BaseIPCService.CODE_EXCEPTION) {
                String error = data.readString();
                // A plain IPCInvokeCallback hears nothing when the remote task throws.
                if (finish() && callback instanceof IPCInvokeCallbackEx) {
                    ((IPCInvokeCallbackEx) callback).onCaughtInvokeException(new Exception(error));
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void recycle() {
            // Runs from ObjectRecycler.recycleAll while the call is still waiting.
            if (finish() && callback instanceof IPCInvokeCallbackEx) {
                ((IPCInvokeCallbackEx) callback).onBridgeNotFound();
            }
        }
    }
}
