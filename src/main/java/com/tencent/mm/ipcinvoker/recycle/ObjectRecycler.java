package com.tencent.mm.ipcinvoker.recycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the IPC layer keeps for a remote process (its bridge, the callbacks it handed out that
 * still wait for a result). recycleAll releases all of it when that process dies.
 */
public final class ObjectRecycler {

    public interface Recyclable {
        void recycle();
    }

    private static final Map<String, Set<Recyclable>> OBJECTS = new HashMap<>();

    private ObjectRecycler() { }

    public static synchronized void addIntoSet(String process, Recyclable obj) {
        OBJECTS.computeIfAbsent(process, k -> new LinkedHashSet<>()).add(obj);
    }

    public static synchronized void removeFromSet(String process, Recyclable obj) {
        Set<Recyclable> set = OBJECTS.get(process);
        if (set != null) set.remove(obj);
    }

    public static void recycleAll(String process) {
        List<Recyclable> list;
        synchronized (ObjectRecycler.class) {
            Set<Recyclable> set = OBJECTS.remove(process);
            if (set == null) return;
            list = new ArrayList<>(set);
        }
        for (Recyclable r : list) r.recycle();
    }
}
