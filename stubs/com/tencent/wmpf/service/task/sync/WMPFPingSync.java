/*
 * Part of the stand-in for the WMPF Service app (see WMPFHost): the WMPF module's answer to the
 * PING sync invoke, written by WMPFCliProtocolGen. An empty response says the service is there.
 */
package com.tencent.wmpf.service.task.sync;

import com.tencent.wmpf.cli.model.protocol.WMPFPingRequest;
import com.tencent.wmpf.cli.model.protocol.WMPFPingResponse;
import com.tencent.wmpf.cli.task.AbsWMPFSyncInvokeTask;

public class WMPFPingSync extends AbsWMPFSyncInvokeTask<WMPFPingRequest, WMPFPingResponse> {

    @Override
    public WMPFPingResponse onInvoke(WMPFPingRequest request) {
        return new WMPFPingResponse();
    }

    @Override
    public Class<WMPFPingResponse> getRespClass() {
        return WMPFPingResponse.class;
    }
}
