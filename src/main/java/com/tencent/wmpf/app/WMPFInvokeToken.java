/*
 * Process-wide forwarder for IInvokeToken: each call goes to the implementation passed to
 * initInvokeToken, with fixed fallbacks before that. Until it is set, generated and consumed
 * tokens are empty strings, getInvokeToken returns null, clearing does nothing and every check
 * passes.
 */
package com.tencent.wmpf.app;

import com.tencent.wmpf.cli.task.IInvokeToken;

public class WMPFInvokeToken implements IInvokeToken {

    // 公有调用
    public static WMPFInvokeToken INSTANCE = new WMPFInvokeToken();

    private IInvokeToken impl = null;

    public void initInvokeToken(IInvokeToken impl) {
        this.impl = impl;
    }

    @Override
    public String genPkgToken(String pkgName) {
        if (impl != null) {
            return impl.genPkgToken(pkgName);
        }
        return "";
    }

    @Override
    public String consumePkgToken(String pkgToken) {
        if (impl != null) {
            return impl.consumePkgToken(pkgToken);
        }
        return "";
    }

    @Override
    public String genInvokeToken(int cliUid) {

        if (impl != null) {
            return impl.genInvokeToken(cliUid);
        }
        return "";
    }

    @Override
    public boolean checkInvokeToken(String invokeToken, int cliUid) {
        // With no implementation set, every token passes the check for any uid.
        return impl == null || impl.checkInvokeToken(invokeToken, cliUid);
    }

    @Override
    public void clearInvokeToken(int cliUid) {
        if (impl != null) {
            impl.clearInvokeToken(cliUid);
        }
    }

    @Override
    public String getInvokeToken(int cliUid) {
        if (impl != null) {
            return impl.getInvokeToken(cliUid);
        }
        return null;
    }
}
