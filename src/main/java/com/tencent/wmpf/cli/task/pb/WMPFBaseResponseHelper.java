/*
 * Builds a WMPFBaseResponse whose errType, errCode and errMsg are copied from a TaskError, so a
 * task's error can be reported in a reply's base response.
 */
package com.tencent.wmpf.cli.task.pb;

import com.tencent.wmpf.cli.task.TaskError;
import com.tencent.wmpf.proto.WMPFBaseResponse;

public final class WMPFBaseResponseHelper {

    private WMPFBaseResponseHelper() { }

    /** A baseResponse that carries the error. */
    public static WMPFBaseResponse checked(TaskError error) {
        WMPFBaseResponse resp = new WMPFBaseResponse();
        resp.errType = error.errType;
        resp.errCode = error.errCode;
        resp.errMsg = error.errMsg;
        return resp;
    }
}
