/*
 * Carries the calling client's identity across a process boundary as a Parcelable: application id,
 * version, process name, invoke token and a timestamp. The type parameter ties each request to the
 * response class it expects back. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. A subclass must call super in both places and append its own fields
 * after these, or every later field shifts. Callers fill the fields through the setters before
 * sending.
 */
package com.tencent.wmpf.cli.task.pb;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a sync-invoke request answered by a response of type T. It carries who calls and when;
 * a subclass writes its own fields after these and gives the CREATOR.
 */
public abstract class AbstractWMPFSyncInvokeRequest<T extends AbstractWMPFSyncInvokeResponse> implements Parcelable {

    private String clientApplicationId = "";
    private int clientVersion;
    private String clientProcessName = "";
    private String clientInvokeToken = "";
    /**
     * Starts at -1 rather than 0 until a caller sets a time.
     */
    private long invokeTimestamp = -1;

    protected AbstractWMPFSyncInvokeRequest() { }

    /**
     * The read order must match writeToParcel field for field: string, int, string, string, long.
     */
    protected AbstractWMPFSyncInvokeRequest(Parcel in) {
        clientApplicationId = in.readString();
        clientVersion = in.readInt();
        clientProcessName = in.readString();
        clientInvokeToken = in.readString();
        invokeTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientApplicationId);
        dest.writeInt(clientVersion);
        dest.writeString(clientProcessName);
        dest.writeString(clientInvokeToken);
        dest.writeLong(invokeTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getClientApplicationId() { return clientApplicationId; }
    public void setClientApplicationId(String id) { clientApplicationId = id; }
    public void setClientVersion(int version) { clientVersion = version; }
    public void setClientProcessName(String name) { clientProcessName = name; }
    public String getClientInvokeToken() { return clientInvokeToken; }
    public void setClientInvokeToken(String token) { clientInvokeToken = token; }
    public long getInvokeTimestamp() { return invokeTimestamp; }
    public void setInvokeTimestamp(long timestamp) { invokeTimestamp = timestamp; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{app=" + clientApplicationId + ", version=" + clientVersion
                + ", process=" + clientProcessName + "}";
    }
}
