/*
 * Immutable error of type, code and message, with shared constants for common task failures.
 */
package com.tencent.wmpf.cli.task;

/** An error a task answers with. */
public class TaskError {

    /**
     * All three constants use errType 1 and differ only in errCode: -2 not supported, -3 invalid
     * data, -4 bad invoke token.
     */
    public static final TaskError NOT_SUPPORT = new TaskError(1, -2, "not support");
    public static final TaskError INVALID_DATA = new TaskError(1, -3, "invalid data");
    public static final TaskError ERR_INVOKE_TOKEN = new TaskError(1, -4, "invalid invoke token");

    public final int errType;
    public final int errCode;
    public final String errMsg;

    public TaskError(int errType, int errCode, String errMsg) {
        this.errType = errType;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "TaskError{errType=" + errType + ", errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
