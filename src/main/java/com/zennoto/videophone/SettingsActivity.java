/*
 * Settings screen that shows each Config string in an edit field and saves the fields back on
 * demand. Its buttons save first and then bind the kiosk with an activation code, load WMPF device
 * parameters, or check for and install an update; the probe button skips the save. Network work
 * runs on background threads. Results come back to a single result text view through a main-thread
 * Handler.
 */
package com.zennoto.videophone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoto.videophone.device.WmpfConfigLoader;
import com.zennoto.videophone.device.WmpfProbe;
import com.zennoto.videophone.device.YsDevice;
import com.zennoto.videophone.net.ApiClient;

import org.json.JSONObject;

/**
 * 设置页：编辑 Config、用激活码绑定学校、拉取 WMPF 设备参数并激活、WMPF 检测、检查并安装更新。
 */
public class SettingsActivity extends Activity {

    private static final String TAG = "Settings";
    /**
     * FIELDS and KEYS are parallel arrays: the view at index i edits the setting at index i, so
     * both must change together and keep equal length.
     */
    private static final int[] FIELDS = {R.id.etBaseUrl, R.id.etSn, R.id.etUartPath, R.id.etAppId,
            R.id.etCallPath, R.id.etModelId, R.id.etLaunchAction, R.id.etLaunchPackage};
    private static final String[] KEYS = {Config.BASE_URL, Config.SN, Config.UART_PATH, Config.APP_ID,
            Config.CALL_PATH, Config.MODEL_ID, Config.LAUNCH_ACTION, Config.LAUNCH_PACKAGE};

    /**
     * Background threads hand text to the UI through this main-looper handler.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_settings);
        tvResult = findViewById(R.id.tvResult);
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(Config.get(KEYS[i]));
        }
        findViewById(R.id.btnSave).setOnClickListener(v -> { save(); show("已保存"); });
        // Saving first makes the bind request use the server address just typed rather than the
        // stored one.
        findViewById(R.id.btnBind).setOnClickListener(v -> { save(); bindSchool(); });
        findViewById(R.id.btnLoadWmpf).setOnClickListener(v -> {
            save();
            show("拉取中…");
            // The school name is appended after a separator only when it is not empty.
            WmpfConfigLoader.load(this, YsDevice.sn(), (ok, msg, school) ->
                    show(msg + (school.isEmpty() ? "" : " · " + school)));
        });
        findViewById(R.id.btnProbe).setOnClickListener(v -> { show("检测中…"); WmpfProbe.reportAsync(this, this::show); });
        findViewById(R.id.btnUpdate).setOnClickListener(v -> { save(); update(); });
    }

    private void save() {
        for (int i = 0; i < FIELDS.length; i++) {
            Config.set(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString());
        }
    }

    private void bindSchool() {
        // An empty or whitespace-only code stops here, before any network call.
        String code = ((EditText) findViewById(R.id.etActivationCode)).getText().toString().trim();
        if (code.isEmpty()) { show("请输入激活码"); return; }
        show("绑定中…");
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("sn", YsDevice.sn());
                body.put("code", code);
                JSONObject r = new ApiClient(Config.getBaseUrl()).post("/api/v1/phone/kiosk/bind", body);
                JSONObject d = r.optJSONObject("data");
                // A reply without a data object still counts as success, with an empty school
                // name.
                post("已绑定：" + (d == null ? "" : d.optString("schoolName", "")));
            } catch (Throwable t) {
                Logx.e(TAG, "bind failed", t);
                post("绑定失败：" + t.getMessage());
            }
        }, "bind").start();
    }

    private void update() {
        show("检查更新中…");
        new Thread(() -> {
            try {
                JSONObject info = Updater.check(Config.getBaseUrl(), AppInfo.versionCode(this));
                String apkUrl = info.optString("apkUrl", "");
                // An update is offered only when hasUpdate is true and an APK URL is present; if
                // either is missing, the app counts as up to date.
                if (!info.optBoolean("hasUpdate", false) || apkUrl.isEmpty()) { post("已是最新版本"); return; }
                post("发现新版本 " + info.optString("latestName", ""));
                // The download callbacks arrive on Updater's own thread, so they go through post
                // rather than show.
                Updater.downloadAndInstall(apkUrl, getExternalFilesDir(null), new Updater.Callback() {
                    @Override public void onProgress(String line) { post(line); }
                    @Override public void onDone(boolean ok, String msg) { post(msg); }
                });
            } catch (Throwable t) {
                Logx.e(TAG, "update failed", t);
                post("检查更新失败：" + t.getMessage());
            }
        }, "settings-update").start();
    }

    /**
     * post is for background threads. show touches the view directly and must run on the main
     * thread.
     */
    private void post(String text) { ui.post(() -> show(text)); }

    private void show(String text) { tvResult.setText(text); }
}
