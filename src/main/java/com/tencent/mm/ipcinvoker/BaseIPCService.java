package com.tencent.mm.ipcinvoker;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.mm.ipcinvoker.tools.Log;

/**
 * The Service a process exposes to the IPC layer. A call carries the task's class name, the
 * Parcelable data and a callback binder; the task is created and run here with the caller's uid in
 * {@link #binderUidThreadLocal}, and its result, or the exception it threw, goes back through the
 * callback binder.
 */
public abstract class BaseIPCService extends Service {

    private static final String TAG = "IPC.BaseIPCService";

    static final int CODE_INVOKE = IBinder.FIRST_CALL_TRANSACTION;
    static final int CODE_RESULT = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int CODE_EXCEPTION = IBinder.FIRST_CALL_TRANSACTION + 2;

    /** The calling uid while a call runs on this thread. */
    public static final ThreadLocal<Integer> binderUidThreadLocal = new ThreadLocal<>();

    public abstract String getProcessName();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != CODE_INVOKE) return super.onTransact(code, data, reply, flags);
            String taskClass = data.readString();
            Parcelable arg = data.readParcelable(BaseIPCService.class.getClassLoader());
            IBinder callback = data.readStrongBinder();
            binderUidThreadLocal.set(Binder.getCallingUid());
            try {
                invokeTask(taskClass, arg, callback);
            } finally {
                binderUidThreadLocal.remove();
            }
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    private void invokeTask(String taskClass, Parcelable arg, IBinder callback) {
        try {
            IPCAsyncInvokeTask<Parcelable, Parcelable> task = (IPCAsyncInvokeTask<Parcelable, Parcelable>)
                    Class.forName(taskClass, true, BaseIPCService.class.getClassLoader())
                            .getDeclaredConstructor().newInstance();
            task.invoke(arg, result -> send(callback, CODE_RESULT, p -> p.writeParcelable(result, 0)));
        } catch (Throwable t) {
            Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
            Log.w(TAG, "invoke %s in %s failed: %s", taskClass, getProcessName(), cause);
            send(callback, CODE_EXCEPTION, p -> p.writeString(String.valueOf(cause)));
        }
    }

    private interface Writer { void write(Parcel p); }

    private static void send(IBinder callback, int code, Writer writer) {
        Parcel p = Parcel.obtain();
        try {
            writer.write(p);
            callback.transact(code, p, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Log.w(TAG, "callback lost: %s", e);
        } finally {
            p.recycle();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
