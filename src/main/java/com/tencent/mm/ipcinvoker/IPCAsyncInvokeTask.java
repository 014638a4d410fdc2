package com.tencent.mm.ipcinvoker;

/** A task that runs in the remote process and answers through the callback. */
public interface IPCAsyncInvokeTask<I, R> {
    void invoke(I data, IPCInvokeCallback<R> callback);
}
