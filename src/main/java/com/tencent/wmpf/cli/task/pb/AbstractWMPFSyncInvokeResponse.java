/*
 * Holds a response's error type, code and message and moves them across processes as a Parcelable.
 * setError copies all three from a TaskError. The parcel constructor reads them in the same order
 * writeToParcel writes them, and subclasses append their own fields after these.
 */
package com.tencent.wmpf.cli.task.pb;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.TaskError;

/**
 * Base of a sync-invoke response: its error, if any. A subclass writes its own fields after these
 * and gives the CREATOR.
 */
public abstract class AbstractWMPFSyncInvokeResponse implements Parcelable {

    private int errType;
    private int errCode;
    private String errMsg = "";

    protected AbstractWMPFSyncInvokeResponse() { }

    protected AbstractWMPFSyncInvokeResponse(Parcel in) {
        errType = in.readInt();
        errCode = in.readInt();
        errMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errType);
        dest.writeInt(errCode);
        dest.writeString(errMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites all three error fields together, so after this call they always come from one
     * TaskError.
     */
    public void setError(TaskError error) {
        errType = error.errType;
        errCode = error.errCode;
        errMsg = error.errMsg;
    }

    public int getErrType() { return errType; }
    public int getErrCode() { return errCode; }
    public String getErrMsg() { return errMsg; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errType=" + errType + ", errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
