/*
 * Parcelable pair of a sync-invoke request and the WMPFSyncInvokeImplStub that names its
 * implementation. writeToParcel writes the stub's name and then the request, and the Parcel
 * constructor reads them back in that same order. The request travels with its class name, so it
 * comes back as its own subclass.
 */
package com.tencent.wmpf.cli.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.model.protocol.WMPFSyncInvokeImplStub;
import com.tencent.wmpf.cli.task.pb.AbstractWMPFSyncInvokeRequest;

/** A sync-invoke request together with the stub that names its implementation. */
public class WMPFSyncInvokeRequestWrapper implements Parcelable {

    private final AbstractWMPFSyncInvokeRequest<?> request;
    private final WMPFSyncInvokeImplStub implStub;

    public WMPFSyncInvokeRequestWrapper(AbstractWMPFSyncInvokeRequest<?> request, WMPFSyncInvokeImplStub implStub) {
        this.request = request;
        this.implStub = implStub;
    }

    protected WMPFSyncInvokeRequestWrapper(Parcel in) {
        // valueOf throws IllegalArgumentException if the name is not a constant of the reading
        // side's enum, for example when the two sides have different stub lists.
        implStub = WMPFSyncInvokeImplStub.valueOf(in.readString());
        request = in.readParcelable(WMPFSyncInvokeRequestWrapper.class.getClassLoader());
    }

    public AbstractWMPFSyncInvokeRequest<?> getRequest() {
        return request;
    }

    public WMPFSyncInvokeImplStub getImplStub() {
        return implStub;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // implStub must be non-null, or name() throws; the name rather than the ordinal is
        // written, so reordering the enum keeps old names readable.
        dest.writeString(implStub.name());
        dest.writeParcelable(request, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WMPFSyncInvokeRequestWrapper> CREATOR = new Creator<WMPFSyncInvokeRequestWrapper>() {
        @Override
        public WMPFSyncInvokeRequestWrapper createFromParcel(Parcel in) {
            return new WMPFSyncInvokeRequestWrapper(in);
        }

        @Override
        public WMPFSyncInvokeRequestWrapper[] newArray(int size) {
            return new WMPFSyncInvokeRequestWrapper[size];
        }
    };
}
