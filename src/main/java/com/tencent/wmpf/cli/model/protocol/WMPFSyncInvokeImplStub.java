package com.tencent.wmpf.cli.model.protocol;

/**
 * Names of the sync-invoke implementations. WMPFCliProtocolGen adds each new one under the marker.
 */
public enum WMPFSyncInvokeImplStub {
    // auto gen target
    PING,
    ;
}
