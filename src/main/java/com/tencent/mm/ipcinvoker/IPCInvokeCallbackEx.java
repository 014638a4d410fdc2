package com.tencent.mm.ipcinvoker;

/** A callback that is also told why a call got no result. */
public interface IPCInvokeCallbackEx<R> extends IPCInvokeCallback<R> {

    /** The remote process could not be reached, or died before it answered. */
    void onBridgeNotFound();

    /** The remote task threw. */
    void onCaughtInvokeException(Exception e);

    /** The transport itself failed; without an override it counts as an invoke exception. */
    default void onCaughtRemoteException(String message) {
        onCaughtInvokeException(new Exception(message));
    }
}
