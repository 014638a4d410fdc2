package com.tencent.mm.ipcinvoker;

/** Receives the result of a remote task. */
public interface IPCInvokeCallback<R> {
    void onCallback(R data);
}
