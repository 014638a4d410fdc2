package com.zennoto.videophone.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zennoto.videophone.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Clearing ys.sn after each test keeps a later test starting from the config fallback.
     */
    @After
    public void clearSn() { System.clearProperty("ys.sn"); }

    @Test
    public void snFallsBackToConfigAndTakesTheSdkSnIntoConfig() {
        YsDevice.manager(ctx);
        Config.setSn("CFG-001");
        assertEquals("CFG-001", YsDevice.sn());

        System.setProperty("ys.sn", " SDK-777 ");
        assertEquals("SDK-777", YsDevice.sn());
        assertEquals("SDK-777", Config.getSn());
    }

    @Test
    public void voipRegisterFailsOnNonZeroCode() {
        YsDevice.manager(ctx);
        Config.setSn("SN-1");
        Config.set(Config.MODEL_ID, "model-1");
        Config.set(Config.APP_ID, "wxapp");
        assertFalse(WxVoipAuth.register(ctx, ""));   // the service answers a non-zero code
        assertEquals("", WxVoipAuth.deviceToken(ctx));

        assertTrue(WxVoipAuth.register(ctx, "ticket"));
        assertFalse(WxVoipAuth.deviceToken(ctx).isEmpty());
    }
}
