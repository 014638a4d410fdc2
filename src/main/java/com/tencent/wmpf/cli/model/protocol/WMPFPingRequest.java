package com.tencent.wmpf.cli.model.protocol;

import android.os.Parcel;

import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeRequest;

/** Request of the PING sync invoke; add its fields, and write and read them after super's. */
public class WMPFPingRequest extends AbstractWMPFSyncInvokeRequest<WMPFPingResponse> {

    public static final WMPFSyncInvokeImplStub STUB = WMPFSyncInvokeImplStub.PING;

    public WMPFPingRequest() {
    }

    protected WMPFPingRequest(Parcel in) {
        super(in);
    }

    public static final Creator<WMPFPingRequest> CREATOR = new Creator<WMPFPingRequest>() {
        @Override
        public WMPFPingRequest createFromParcel(Parcel in) {
            return new WMPFPingRequest(in);
        }

        @Override
        public WMPFPingRequest[] newArray(int size) {
            return new WMPFPingRequest[size];
        }
    };
}
