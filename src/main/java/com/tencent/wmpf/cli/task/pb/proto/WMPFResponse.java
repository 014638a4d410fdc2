package com.tencent.wmpf.cli.task.pb.proto;

import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.wmpf.proto.WMPFBaseResponse;

/**
 * Base of every WMPF response: the error type, code and message travel in baseResponse.
 */
public abstract class WMPFResponse extends BaseProtoBuf implements Parcelable {
    public WMPFBaseResponse baseResponse;
}
