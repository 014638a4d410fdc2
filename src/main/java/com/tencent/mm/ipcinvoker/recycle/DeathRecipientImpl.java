/*
 * Listens for the death of a remote process's binder, then passes that process name to
 * ObjectRecycler.recycleAll to reclaim the objects kept for it.
 */
package com.tencent.mm.ipcinvoker.recycle;

import android.os.IBinder;

import com.tencent.mm.ipcinvoker.tools.Log;

/**
 * 死亡监听实现类。该类实现了死亡回调接口，用以监听"远端进程"的退出事件，并在退出之后回收原来的对象。
 * @see IBinder.DeathRecipient
 */
public class DeathRecipientImpl implements IBinder.DeathRecipient {

    private static final String TAG = "IPC.DeathRecipientImpl";

    private final String process;

    public DeathRecipientImpl(String process) {
        this.process = process;
    }

    @Override
    public void binderDied() {
        Log.i(TAG, "binderDied(%s)", process);
        // A null or empty name is only logged, and nothing is recycled.
        if (process != null && process.length() != 0) {
            ObjectRecycler.recycleAll(process);
        }
    }
}
