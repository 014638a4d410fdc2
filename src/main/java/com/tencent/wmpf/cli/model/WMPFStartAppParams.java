/*
 * Immutable value that names a mini program by app id, the page path to open, and its app type.
 */
package com.tencent.wmpf.cli.model;

/** Which mini program to start, at which page. */
public class WMPFStartAppParams {

    public enum WMPFAppType {
        APP_TYPE_RELEASE(0);

        /**
         * The number sent for the type, fixed per constant and independent of its ordinal.
         */
        public final int value;

        WMPFAppType(int value) { this.value = value; }
    }

    public final String appId;
    public final String path;
    public final WMPFAppType appType;

    public WMPFStartAppParams(String appId, String path, WMPFAppType appType) {
        this.appId = appId;
        this.path = path;
        this.appType = appType;
    }
}
