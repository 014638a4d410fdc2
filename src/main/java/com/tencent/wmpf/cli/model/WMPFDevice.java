package com.tencent.wmpf.cli.model;

/** The device parameters WMPF activates with. */
public class WMPFDevice {
    public final String hostAppId;
    public final int productId;
    public final int keyVersion;
    public final String deviceId;
    public final String signature;

    public WMPFDevice(String hostAppId, int productId, int keyVersion, String deviceId, String signature) {
        this.hostAppId = hostAppId;
        this.productId = productId;
        this.keyVersion = keyVersion;
        this.deviceId = deviceId;
        this.signature = signature;
    }

    /** The signature itself stays out of logs: only its length is shown. */
    @Override
    public String toString() {
        return "WMPFDevice{hostAppId=" + hostAppId + ", productId=" + productId + ", keyVersion=" + keyVersion
                + ", deviceId=" + deviceId + ", signature=<" + (signature == null ? 0 : signature.length()) + " chars>}";
    }
}
