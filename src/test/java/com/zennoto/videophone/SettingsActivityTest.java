package com.zennoto.videophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.rkapi.MyManager;
import com.zennoto.videophone.device.YsDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends KioskHarness {

    private SettingsActivity settings;

    private String result() {
        return ((TextView) settings.findViewById(R.id.tvResult)).getText().toString();
    }

    /**
     * A timeout is rethrown with the text actually shown, so a failed wait reports what the screen
     * said.
     */
    private void waitResult(String prefix) throws InterruptedException {
        try {
            waitFor(() -> result().startsWith(prefix));
        } catch (AssertionError e) {
            throw new AssertionError("shows: " + result());
        }
    }

    private void type(int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    @Test
    public void editsConfigBindsSchoolActivatesWmpfProbesAndUpdates() throws Exception {
        // Empties the serial property that the harness set, before the settings screen is built.
        System.setProperty("ys.sn", "");
        YsDevice.manager(RuntimeEnvironment.getApplication());   // the home screen made it first
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Config.getBaseUrl(), ((EditText) settings.findViewById(R.id.etBaseUrl)).getText().toString());
        type(R.id.etSn, "ZN-KIOSK-002");
        type(R.id.etAppId, "wxa0b1c2d3e4f5a6b7");
        type(R.id.etLaunchAction, "com.example.CALL");
        settings.findViewById(R.id.btnSave).performClick();
        assertEquals("已保存", result());
        assertEquals("ZN-KIOSK-002", Config.getSn());
        assertEquals("com.example.CALL", Config.getLaunchAction());

        settings.findViewById(R.id.btnLoadWmpf).performClick();
        waitResult("未绑定学校，点右下角设置输入激活码");

        type(R.id.etActivationCode, "WRONG");
        settings.findViewById(R.id.btnBind).performClick();
        waitResult("绑定失败：HTTP 400：激活码错误");
        type(R.id.etActivationCode, "SUN-2026");
        settings.findViewById(R.id.btnBind).performClick();
        waitResult("已绑定：阳光实验小学");

        // The WMPF service is bound only now, so this Load WMPF can activate the device.
        // Activation sets the device id to the saved serial.
        TestHost.bindWmpf(RuntimeEnvironment.getApplication());
        settings.findViewById(R.id.btnLoadWmpf).performClick();
        waitResult("已激活，可呼叫 · 阳光实验小学");
        assertTrue(Config.hasWmpfDevice());
        assertEquals("ZN-KIOSK-002", Config.getDeviceId());

        // The probe reads the version 2.0(20) and the CLI SDK meta-data that installWmpfPackage
        // registers for the WMPF package.
        TestHost.installWmpfPackage(RuntimeEnvironment.getApplication());
        settings.findViewById(R.id.btnProbe).performClick();
        waitResult("Service: 2.0(20)@com.tencent.wmpf | cli: 2.2.0 | 参数: 已配置 | ipc ok, activated=true");

        settings.findViewById(R.id.btnUpdate).performClick();
        waitResult("已安装新版本");
        // Runs what the update posted to the main looper before checking the last APK the device
        // manager was asked to install.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyManager.getInstance(settings).lastInstalledApk.endsWith("update.apk"));
    }
}
