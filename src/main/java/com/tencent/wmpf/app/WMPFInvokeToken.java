package com.tencent.wmpf.app;

import com.tencent.wmpf.cli.task.IInvokeToken;

public class WMPFInvokeToken implements IInvokeToken {

    // 公有调用
    public static WMPFInvokeToken INSTANCE = new WMPFInvokeToken();

    private IInvokeToken IMPL = null;

    public void initInvokeToken(IInvokeToken impl) {
        IMPL = impl;
    }

    @Override
    public String genPkgToken(String pkgName) {
        if (IMPL != null) {
            return IMPL.genPkgToken(pkgName);
        }
        return "";
    }

    @Override
    public String consumePkgToken(String pkgToken) {
        if (IMPL != null) {
            return IMPL.consumePkgToken(pkgToken);
        }
        return "";
    }

    @Override
    public String genInvokeToken(int cliUid) {

        if (IMPL != null) {
            return IMPL.genInvokeToken(cliUid);
        }
        return "";
    }

    @Override
    public boolean checkInvokeToken(String invokeToken, int cliUid) {
        return IMPL == null || IMPL.checkInvokeToken(invokeToken, cliUid);
    }

    @Override
    public void clearInvokeToken(int cliUid) {
        if (IMPL != null) {
            IMPL.clearInvokeToken(cliUid);
        }
    }

    @Override
    public String getInvokeToken(int cliUid) {
        if (IMPL != null) {
            return IMPL.getInvokeToken(cliUid);
        }
        return null;
    }
}
