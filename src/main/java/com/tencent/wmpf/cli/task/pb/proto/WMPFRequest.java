package com.tencent.wmpf.cli.task.pb.proto;

import android.os.Parcelable;

import com.tencent.mm.protobuf.BaseProtoBuf;
import com.tencent.wmpf.proto.WMPFBaseRequest;

/**
 * Base of every WMPF request: the caller's identity and invoke token travel in baseRequest, which
 * the invoker fills in before a call is sent.
 */
public abstract class WMPFRequest extends BaseProtoBuf implements Parcelable {
    public WMPFBaseRequest baseRequest = new WMPFBaseRequest();
}
