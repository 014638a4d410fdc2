package com.tencent.wmpf.cli.model.protocol;

import android.os.Parcel;

import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeResponse;

/** Response of the Ping sync invoke; add its fields, and write and read them after super's. */
public class WMPFPingResponse extends AbstractWMPFSyncInvokeResponse {

    public WMPFPingResponse() {
    }

    protected WMPFPingResponse(Parcel in) {
        super(in);
    }

    public static final Creator<WMPFPingResponse> CREATOR = new Creator<WMPFPingResponse>() {
        @Override
        public WMPFPingResponse createFromParcel(Parcel in) {
            return new WMPFPingResponse(in);
        }

        @Override
        public WMPFPingResponse[] newArray(int size) {
            return new WMPFPingResponse[size];
        }
    };
}
