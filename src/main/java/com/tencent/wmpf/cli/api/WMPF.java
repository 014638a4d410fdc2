/*
 * Holds one process-wide instance with one WMPFDeviceApi and one WMPFMiniProgramApi, created when
 * the class loads.
 */
package com.tencent.wmpf.cli.api;

/** Entry to the WMPF client APIs. */
public final class WMPF {

    private static final WMPF INSTANCE = new WMPF();

    /**
     * Since there is one instance, its invoke token is shared by every caller of getDeviceApi.
     */
    private final WMPFDeviceApi deviceApi = new WMPFDeviceApi();
    private final WMPFMiniProgramApi miniProgramApi = new WMPFMiniProgramApi();

    private WMPF() { }

    public static WMPF getInstance() {
        return INSTANCE;
    }

    public WMPFDeviceApi getDeviceApi() {
        return deviceApi;
    }

    public WMPFMiniProgramApi getMiniProgramApi() {
        return miniProgramApi;
    }
}
