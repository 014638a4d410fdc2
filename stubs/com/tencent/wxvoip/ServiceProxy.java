/*
 * Stand-in for the VoIP device-registration service (com.tencent.wxvoip.ServiceProxy), which
 * can't be had here. Registration with every value present answers 0 and issues a new token for
 * that device; an empty auth code answers 2, another empty value 1. A device's token is empty
 * until it is registered.
 */
package com.tencent.wxvoip;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ServiceProxy {

    private static ServiceProxy instance;

    private final Map<String, String> tokens = new HashMap<>();
    private String appId = "";
    private String sn = "";

    public static synchronized ServiceProxy getInstance(Context context) {
        if (instance == null) instance = new ServiceProxy();
        return instance;
    }

    public synchronized int registerDevice(String appId, String modelId, String sn, String authCode) {
        if (empty(appId) || empty(modelId) || empty(sn)) return 1;
        if (empty(authCode)) return 2;
        this.appId = appId;
        this.sn = sn;
        tokens.put(appId + "/" + sn, UUID.randomUUID().toString().replace("-", ""));
        return 0;
    }

    public synchronized String getDeviceToken() {
        return getDeviceToken(appId, sn);
    }

    public synchronized String getDeviceToken(String appId, String sn) {
        String t = tokens.get(appId + "/" + sn);
        return t == null ? "" : t;
    }

    public synchronized String getDeviceSn() { return sn; }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }
}
