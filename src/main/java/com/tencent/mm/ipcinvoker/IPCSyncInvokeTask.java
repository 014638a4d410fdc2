package com.tencent.mm.ipcinvoker;

/** A task that runs in the remote process and returns its result. */
public interface IPCSyncInvokeTask<I, R> {
    R invoke(I data);
}
