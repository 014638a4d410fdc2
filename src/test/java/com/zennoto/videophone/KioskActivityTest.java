/*
 * Robolectric tests that drive KioskActivity through the KioskHarness helpers, which launch, tap,
 * swipe cards, and wait for titles, views or named threads. Each test shapes the responses by
 * editing backend.data before launch. It picks the device identity with the ys.sn system property
 * and, for one test, the serial path with ys.uart.TTYS0. The tests cover the home screen, voice
 * and video calls, makeup sign-in by card or password, start-up and heartbeat updates, kiosk mode
 * and the settings screen. Device-SDK effects are read back from the fields MyManager records.
 */
package com.zennoto.videophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.wxvoip.ServiceProxy;
import com.ys.rkapi.MyManager;
import com.zennoto.videophone.device.WxVoipAuth;
import com.zennoto.videophone.device.YsDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KioskActivityTest extends KioskHarness {

    @Test
    public void homeShowsSchoolWeatherSceneryAndLeaves() throws Exception {
        launch();
        // Home data arrives off the main thread, so the test polls until the school name shows
        // before checking the rest.
        waitFor(() -> text(R.id.tvSchool).equals("阳光实验小学"));
        assertEquals("晴 18°", text(R.id.tvWeather));
        assertEquals("校园春色", text(R.id.tvSceneryTitle));
        // The clock shows two-digit hours and minutes.
        assertTrue(text(R.id.tvClock).matches("\\d\\d:\\d\\d"));
        LinearLayout leaves = activity.findViewById(R.id.llLeaves);
        // The default backend data yields exactly one leave entry, so the empty-list notice stays
        // hidden.
        assertEquals(1, leaves.getChildCount());
        assertTrue(((TextView) leaves.getChildAt(0)).getText().toString().contains("张悦  四年级1班"));
        assertFalse(shown(R.id.tvLeaveEmpty));
        waitFor(() -> ((ImageView) activity.findViewById(R.id.ivScenery)).getDrawable() != null);

        // onCreate and onResume each load the home screen; both renders land before the carousel moves on
        waitThreads("home");
        // Six seconds of main-looper time move the scenery carousel one step, to the second title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("秋季运动会", text(R.id.tvSceneryTitle));
    }

    @Test
    public void homeListsAtMostEightLeavesAndAsksAnUnboundDeviceForSettings() throws Exception {
        JSONArray many = new JSONArray();
        // Ten leaves for one student with a range that spans today; the home list stops at eight
        // rows.
        for (int i = 0; i < 10; i++) {
            many.put(new JSONObject().put("studentId", "s1").put("reason", "事假").put("from", "2000-01-01").put("to", "2999-01-01"));
        }
        backend.data.put("leaves", many);
        launch();
        waitFor(() -> ((LinearLayout) activity.findViewById(R.id.llLeaves)).getChildCount() == 8);

        // A serial number the backend has no binding for; the first activity is torn down before
        // the second launch.
        System.setProperty("ys.sn", "ZN-KIOSK-002");
        controller.pause().stop().destroy();
        launch();
        waitFor(() -> text(R.id.tvSchool).equals("未绑定学校 · 请进入设置"));
        assertTrue(shown(R.id.tvLeaveEmpty));
    }

    @Test
    public void videoCallThroughTheIntentFallback() throws Exception {
        // LAUNCH_ACTION is the intent action the call falls back to, so it must be set for the
        // call to be sent.
        Config.set(Config.APP_ID, "wxa0b1c2d3e4f5a6b7");
        Config.set(Config.MODEL_ID, "model-1");
        Config.set(Config.LAUNCH_ACTION, "com.example.CALL");
        launch();
        tap(R.id.btnVideoCall);
        waitTitle("请刷卡");
        swipe("12345678");
        waitTitle("李明");
        LinearLayout parents = activity.findViewById(R.id.llParents);
        assertEquals(2, parents.getChildCount());
        assertTrue(parents.getChildAt(0).isEnabled());
        assertFalse(parents.getChildAt(1).isEnabled());   // 母亲 has not bound WeChat
        assertEquals("👨 父亲 · 李强", ((Button) parents.getChildAt(0)).getText().toString());

        // The first parent is enabled, so clicking it starts the call and sends the fallback
        // intent.
        parents.getChildAt(0).performClick();
        waitTitle("已发起");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.CALL", sent.getAction());
        assertEquals("oAbC123", sent.getStringExtra("openId"));
        assertEquals("video", sent.getStringExtra("roomType"));
        String callId = backend.calls.get(0).getString("callId");
        assertEquals(callId, sent.getStringExtra("callId"));
        // The query begins with callId, then sn, then openId, in that order.
        assertTrue(sent.getStringExtra("query").startsWith("callId=" + callId + "&sn=ZN-KIOSK-001&openId=oAbC123"));
        // the backend's ticket registered the device for VoIP
        assertFalse(ServiceProxy.getInstance(activity).getDeviceToken("wxa0b1c2d3e4f5a6b7", "ZN-KIOSK-001").isEmpty());
        assertEquals("ZN-KIOSK-001", WxVoipAuth.deviceSn(activity));

        // Three seconds of main-looper time clear the overlay after the call is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shown(R.id.llOverlay));
    }

    @Test
    public void callRefusalsSayWhy() throws Exception {
        File fifo = TestHost.fifo("kiosk-uart-");
        // Cleared in finally so that later tests do not read cards from this fifo.
        System.setProperty("ys.uart.TTYS0", fifo.getPath());   // the serial path the device SDK gives
        launch();
        tap(R.id.btnVoiceCall);
        try (RandomAccessFile serial = new RandomAccessFile(fifo, "rw")) {   // opens without waiting for the reader
            // The card line ends in CR LF; this number matches no student, so the title reports
            // not found.
            serial.write("99999999\r\n".getBytes(StandardCharsets.US_ASCII));
            waitTitle("未找到学生");
        } finally {
            System.clearProperty("ys.uart.TTYS0");
            fifo.delete();
        }

        // A card swipe through the harness this time. With no LAUNCH_ACTION configured the call
        // fails, and the subtitle names the missing fallback. The backend still records the call
        // with media "voice".
        tap(R.id.btnCancel);
        tap(R.id.btnVoiceCall);
        swipe("12345678");
        waitTitle("李明");
        ((LinearLayout) activity.findViewById(R.id.llParents)).getChildAt(0).performClick();
        waitTitle("呼叫失败");
        assertTrue(text(R.id.tvOverlaySub).contains("未配置兜底 launchAction"));
        assertEquals("voice", backend.calls.get(0).getString("media"));
    }

    @Test
    public void makeupByCardConfirmsThenRecordsOncePerDay() throws Exception {
        launch();
        // Round 0 confirms and records a makeup. Round 1 swipes the same card and breaks out
        // early, which leads to the once-per-day refusal checked after the loop.
        for (int round = 0; round < 2; round++) {
            tap(R.id.btnMakeup);
            waitFor(() -> shown(R.id.llMakeupChoice));
            tap(R.id.btnMakeupCard);
            swipe("12345678");
            if (round == 1) break;
            waitFor(() -> shown(R.id.llConfirmMakeup));
            assertTrue(text(R.id.tvConfirmName).contains("李明"));
            tap(R.id.btnConfirmMakeup);
            waitTitle("补签成功");
            // Advances 2.5 seconds of main-looper time after the success title before the next
            // round taps again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        waitTitle("不能补签");
        assertEquals("李明 今天已补签", text(R.id.tvOverlaySub));
    }

    @Test
    public void makeupWindowClosedRefuses() throws Exception {
        // A window whose start equals its end is treated as closed, and the subtitle quotes it
        // back.
        backend.data.put("makeupWindow", new JSONObject().put("start", "00:00").put("end", "00:00"));
        launch();
        tap(R.id.btnMakeup);
        waitTitle("暂不能补签");
        assertEquals("补签时间为 00:00-00:00", text(R.id.tvOverlaySub));
    }

    @Test
    public void makeupByAccountAndPassword() throws Exception {
        launch();
        tap(R.id.btnMakeup);
        waitFor(() -> shown(R.id.llMakeupChoice));
        tap(R.id.btnMakeupPassword);
        assertTrue(shown(R.id.llLogin));
        // Tapping with both fields empty is refused before anything is sent.
        tap(R.id.btnLoginMakeup);
        assertEquals("学号和密码都要填", text(R.id.tvOverlaySub));

        ((EditText) activity.findViewById(R.id.etAccount)).setText("20230101");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("0000");
        tap(R.id.btnLoginMakeup);
        waitTitle("不能补签");
        assertEquals("学号或密码错误", text(R.id.tvOverlaySub));

        tap(R.id.btnCancel);
        tap(R.id.btnMakeup);
        waitFor(() -> shown(R.id.llMakeupChoice));
        tap(R.id.btnMakeupPassword);
        swipe("12345678");   // a card swiped while the form is open fills the account
        waitFor(() -> text(R.id.etAccount).equals("12345678"));
        ((EditText) activity.findViewById(R.id.etPassword)).setText("8888");
        tap(R.id.btnLoginMakeup);
        waitFor(() -> shown(R.id.llConfirmMakeup));
        tap(R.id.btnConfirmMakeup);
        waitTitle("补签成功");
        assertEquals(1, backend.makeups.size());
    }

    @Test
    public void startupCheckShowsAnOptionalUpdate() throws Exception {
        launch();
        // Waits for both the home load and the update check; the newer version is optional, so
        // only the status line mentions it.
        waitThreads("home", "check-update");
        assertEquals("发现新版本 1.1.0，可在设置中更新", text(R.id.tvStatus));
        tap(R.id.btnVideoCall);
        tap(R.id.btnCancel);   // back home, which loads the home screen again
        waitThreads("home");
        assertEquals("发现新版本 1.1.0，可在设置中更新", text(R.id.tvStatus));
    }

    @Test
    public void forcedUpdateAtStartAndFromTheHeartbeatInstallsSilently() throws Exception {
        MyManager m = MyManager.getInstance(RuntimeEnvironment.getApplication());
        // Raising minCode forces the update, which installs without asking at start-up.
        backend.data.getJSONObject("version").put("minCode", 2);
        System.clearProperty("ys.sn");   // no SN, no heartbeat: only the start-up check runs
        // Reset so the endsWith check proves a fresh install in this launch.
        m.lastInstalledApk = "";
        launch();
        waitTitle("更新完成");
        assertTrue(m.lastInstalledApk.endsWith("update.apk"));
        controller.pause().stop().destroy();

        // minCode 1 forces nothing at start. Once the heartbeat has reported the version, minCode
        // is raised and 60 seconds of main-looper time let the next heartbeat find and install the
        // forced update.
        backend.data.getJSONObject("version").put("minCode", 1);
        System.setProperty("ys.sn", "ZN-KIOSK-001");
        m.lastInstalledApk = "";
        launch();
        waitFor(() -> backend.deviceVersions.get("ZN-KIOSK-001") != null);
        backend.data.getJSONObject("version").put("minCode", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitTitle("更新完成");
        assertEquals("已安装新版本", text(R.id.tvOverlaySub));
        assertTrue(m.lastInstalledApk.endsWith("update.apk"));
    }

    @Test
    public void kioskModeLauncherAndBack() throws Exception {
        launch();
        MyManager m = MyManager.getInstance(activity);
        // Launching hides the navigation bar and turns off both slide-out bars.
        assertTrue(m.navBarHidden);
        assertFalse(m.slideShowNavBar);
        assertFalse(m.slideShowNotificationBar);

        // A long press on the brand registers this activity as default launcher and the package
        // for self-start and daemon.
        activity.findViewById(R.id.tvBrand).performLongClick();
        assertEquals("com.zennoto.videophone/com.zennoto.videophone.KioskActivity", m.defaultLauncher);
        assertEquals("com.zennoto.videophone", m.selfStartPackage);
        assertEquals("com.zennoto.videophone", m.daemonPackage);

        tap(R.id.btnVideoCall);
        assertTrue(shown(R.id.llOverlay));
        // Back closes the open overlay.
        activity.onBackPressed();
        assertFalse(shown(R.id.llOverlay));

        // upgradeSystem reports success, and MyManager records the package path it was given.
        assertTrue(YsDevice.upgradeSystem("/data/ota.zip"));
        assertEquals("/data/ota.zip", m.lastSystemUpgrade);
    }

    @Test
    public void serverAddressSavedInSettingsReachesCardLookupOnResume() throws Exception {
        String url = Config.getBaseUrl();
        // A blank base URL, so card lookup can only work once Settings has saved the address.
        Config.set(Config.BASE_URL, "");   // a new install
        launch();
        tap(R.id.btnSettings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The kiosk is paused and stopped while Settings runs, then restarted and resumed. That
        // resume is where the saved address must be picked up for the card lookup to find the
        // student.
        controller.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ((EditText) settings.findViewById(R.id.etBaseUrl)).setText(url);
        settings.findViewById(R.id.btnSave).performClick();
        settings.finish();
        controller.restart().resume();
        tap(R.id.btnVideoCall);
        swipe("12345678");
        waitTitle("李明");
    }
}
