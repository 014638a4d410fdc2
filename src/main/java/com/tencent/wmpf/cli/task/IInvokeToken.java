package com.tencent.wmpf.cli.task;

/** Issues and checks the tokens that let a client app call WMPF. */
public interface IInvokeToken {
    String genPkgToken(String pkgName);

    String consumePkgToken(String pkgToken);

    String genInvokeToken(int cliUid);

    boolean checkInvokeToken(String invokeToken, int cliUid);

    void clearInvokeToken(int cliUid);

    String getInvokeToken(int cliUid);
}
