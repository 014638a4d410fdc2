/*
 * Drives a campus kiosk screen: a home view loaded from the server (school name, weather, rotating
 * scenery pictures, leave list) plus one overlay that hosts every interactive flow. Button taps
 * and card swipes from RfidReader move a Mode value through the call and make-up-attendance
 * states. Each network step runs on its own thread and posts its result back to the main-thread
 * handler, which applies it to views and state. The busy flag blocks new swipes and taps while a
 * request is pending, and reset() returns everything to IDLE and reloads the home data. Three
 * main-looper handlers drive the clock, scenery, home refresh and heartbeat timers, and a forced
 * update can take over the overlay to download and install an APK.
 */
package com.zennoto.videophone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennoto.videophone.device.MiniProgramLauncher;
import com.zennoto.videophone.device.WxVoipAuth;
import com.zennoto.videophone.device.YsDevice;
import com.zennoto.videophone.net.ApiClient;
import com.zennoto.videophone.rfid.RfidReader;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园终端主屏：
 *  风景轮播 + 校名天气 + 假条列表；
 *  「视频通话 / 语音通话」「补签考勤」按钮；点击后弹出覆盖层提示刷卡，
 *  拿到卡号后 → 调后端识别学生 → 弹窗显示该生监护人 → 选监护人 → 跳小程序发起呼叫（手机微信接听）。
 */
public class KioskActivity extends Activity implements RfidReader.Listener {

    private static final String TAG = "Kiosk";
    /**
     * Five minutes (5 × 60 × 1000 = 300,000 ms) between the background home reloads run by
     * homeRefreshTask.
     */
    private static final long HOME_REFRESH_MS = 5 * 60 * 1000L;

    private ImageView ivScenery;
    private TextView tvSchool, tvWeather, tvClock, tvSceneryTitle, tvLeaveEmpty, tvStatus;
    private LinearLayout llLeaves, llOverlay, llParents, llMakeupChoice, llLogin, llConfirmMakeup;
    private EditText etAccount, etPassword;
    private TextView tvOverlayTitle, tvOverlaySub, tvConfirmName;

    /**
     * Worker threads post their UI updates here; it also runs the clock and scenery timers and the
     * delayed resets.
     */
    private final Handler ui = new Handler(Looper.getMainLooper());
    /**
     * 24-hour hour:minute, e.g. 14:05, rewritten every 20 seconds by clockTask.
     */
    private final SimpleDateFormat TIME_FMT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /**
     * Shared client for the lookup, call and make-up posts; onResume rebuilds it so a changed base
     * URL applies. Home loading, the window check and heartbeats build their own client.
     */
    private ApiClient api;
    private RfidReader rfid;
    /**
     * Set once the reader runs, so later onResume calls do not open a second reader on the serial
     * port.
     */
    private boolean readerStarted;
    /**
     * Device serial from YsDevice; when it is empty, home loading and heartbeats are skipped.
     */
    private String sn = "";

    /**
     * WAIT_CARD serves both calls and card make-up (split by makeupMode). In LOGIN a swipe fills
     * the account field, and onCard ignores swipes in every other state.
     */
    private enum Mode { IDLE, WAIT_CARD, CHOOSE_PARENT, CALLING, MAKEUP_CHOICE, LOGIN, CONFIRM_MAKEUP }
    private Mode mode = Mode.IDLE;
    /**
     * "video" or "voice", set by the call buttons; sent to the server and used as the fallback
     * room type.
     */
    private String pendingMedia = "video";
    /**
     * Student from the last successful lookup; its id is sent when a parent button is tapped.
     */
    private JSONObject student;
    private final List<JSONObject> parents = new ArrayList<>();
    /**
     * Becomes null when the home response has no scenery array; showScenery and sceneryTask check
     * for that.
     */
    private JSONArray scenery = new JSONArray();
    /**
     * Grows without bound; showScenery wraps it with a modulo.
     */
    private int sceneryIndex;
    /**
     * True while a lookup, call, make-up request or window check is pending; onCard, startCall and
     * confirmMakeup return early while it is set.
     */
    private boolean busy;
    private boolean makeupMode;          // 本次刷卡是否走「补签」流程（用于 WAIT_CARD）
    /**
     * Kept between the first make-up check and its confirmation. A non-empty pendingAccount sends
     * confirmMakeup down the password path; otherwise pendingCardNo is resubmitted.
     */
    private String pendingCardNo = "";
    private String pendingAccount = "";
    private String pendingPassword = "";
    private boolean updating;            // 更新进行中，避免重复触发
    private String updateNotice = "";    // 可选更新提示，主屏刷新后仍留在状态栏

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.activity_kiosk);

        ivScenery = findViewById(R.id.ivScenery);
        tvSchool = findViewById(R.id.tvSchool);
        tvWeather = findViewById(R.id.tvWeather);
        tvClock = findViewById(R.id.tvClock);
        tvSceneryTitle = findViewById(R.id.tvSceneryTitle);
        tvLeaveEmpty = findViewById(R.id.tvLeaveEmpty);
        tvStatus = findViewById(R.id.tvStatus);
        llLeaves = findViewById(R.id.llLeaves);
        llOverlay = findViewById(R.id.llOverlay);
        llParents = findViewById(R.id.llParents);
        llMakeupChoice = findViewById(R.id.llMakeupChoice);
        llLogin = findViewById(R.id.llLogin);
        llConfirmMakeup = findViewById(R.id.llConfirmMakeup);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        tvOverlayTitle = findViewById(R.id.tvOverlayTitle);
        tvOverlaySub = findViewById(R.id.tvOverlaySub);
        tvConfirmName = findViewById(R.id.tvConfirmName);

        // 应用设备的 Kiosk 设置
        YsDevice.applyKiosk(this);
        // Read after applyKiosk; loadHome and startHeartbeat both do nothing while it is empty.
        sn = YsDevice.sn();

        findViewById(R.id.btnVideoCall).setOnClickListener(v -> beginCall("video"));
        findViewById(R.id.btnVoiceCall).setOnClickListener(v -> beginCall("voice"));
        findViewById(R.id.btnMakeup).setOnClickListener(v -> beginMakeup());
        findViewById(R.id.btnMakeupCard).setOnClickListener(v -> beginMakeupCard());
        findViewById(R.id.btnMakeupPassword).setOnClickListener(v -> beginMakeupPassword());
        findViewById(R.id.btnLoginMakeup).setOnClickListener(v -> doLoginMakeup());
        findViewById(R.id.btnConfirmMakeup).setOnClickListener(v -> confirmMakeup());
        findViewById(R.id.btnCancel).setOnClickListener(v -> reset());
        findViewById(R.id.btnSettings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        // 长按品牌区 → 把本应用设为桌面并开机自启
        findViewById(R.id.tvBrand).setOnLongClickListener(v -> {
            YsDevice.installAsLauncher(this);
            toast("已尝试设置为默认桌面并开机自启");
            return true;
        });

        updateClock();
        // Starts the 20-second clock chain here; the scenery timer starts in onResume instead so
        // onPause can stop it.
        ui.postDelayed(clockTask, 20_000);
        startReader();
        // onResume runs right after onCreate and calls loadHome and startHeartbeat again.
        // startHeartbeat removes any queued beat first, so only one heartbeat chain runs.
        loadHome();
        startHeartbeat();
        // 启动时检查版本：强制更新直接下载安装；可选更新仅在状态栏提示
        checkUpdate();
    }

    /**
     * Runs Updater.check off the main thread and does nothing when hasUpdate is false or apkUrl is
     * empty. An optional update only stores a notice; a forced one is handed to installUpdate on
     * the main thread. Any failure is logged and ignored.
     */
    private void checkUpdate() {
        new Thread(() -> {
            try {
                JSONObject info = Updater.check(Config.getBaseUrl(), AppInfo.versionCode(this));
                if (!info.optBoolean("hasUpdate", false)) return;
                String latest = info.optString("latestName", "");
                boolean force = info.optBoolean("forceUpdate", false);
                String apkUrl = info.optString("apkUrl", "");
                if (apkUrl.isEmpty()) return;
                if (!force) {
                    // The assignment also saves the text in updateNotice, so renderHome restores
                    // it on every refresh instead of clearing the status bar.
                    ui.post(() -> tvStatus.setText(updateNotice = "发现新版本 " + latest + "，可在设置中更新"));
                    return;
                }
                ui.post(() -> installUpdate(apkUrl, latest));
            } catch (Throwable t) {
                Logx.w(TAG, "check update failed: " + t.getMessage());
            }
        }, "check-update").start();
    }

    /** 下载并安装新版本，进度显示在覆盖层 */
    private void installUpdate(String apkUrl, String latest) {
        // The updating flag stops a second download, since the heartbeat can report the same
        // forced update every 60 seconds while one is still running.
        if (updating || apkUrl == null || apkUrl.isEmpty()) return;
        updating = true;
        showOverlay("正在更新…", "发现新版本 " + latest + "，请稍候");
        // The version line set by showOverlay is replaced at once, then by each progress line from
        // the callback.
        tvOverlaySub.setText("下载中…");
        Updater.downloadAndInstall(apkUrl, getExternalFilesDir(null), new Updater.Callback() {
            @Override public void onProgress(String line) {
                ui.post(() -> tvOverlaySub.setText(line));
            }
            @Override public void onDone(boolean ok, String msg) {
                ui.post(() -> {
                    // While the overlay stays visible, homeRefreshTask skips its reloads.
                    tvOverlayTitle.setText(ok ? "更新完成" : "更新失败");
                    tvOverlaySub.setText(msg);
                    // On success the result stays on screen and updating is cleared at once. On
                    // failure the overlay is dismissed by reset after 4 seconds.
                    if (ok) { updating = false; return; }
                    ui.postDelayed(() -> { updating = false; reset(); }, 4000);
                });
            }
        });
    }

    /** 主屏数据：学校、天气、风景、假条 */
    private void loadHome() {
        // Without a serial number the server cannot be asked, so only a status message appears.
        // Request errors are only logged, and the previous home content stays.
        if (sn.isEmpty()) { tvStatus.setText("未读到设备 SN"); return; }
        new Thread(() -> {
            try {
                JSONObject r = new ApiClient(Config.getBaseUrl()).get("/api/v1/phone/kiosk/home?sn=" + enc(sn));
                JSONObject d = unwrap(r);
                ui.post(() -> renderHome(d));
            } catch (Throwable t) {
                Logx.e(TAG, "loadHome failed", t);
            }
        }, "home").start();
    }

    private void renderHome(JSONObject d) {
        if (d == null) return;
        boolean bound = d.optBoolean("bound", false);
        String school = d.optString("schoolName", "");
        // Shows the school only when the device is bound and the name is non-empty; otherwise it
        // prompts the user to open settings.
        tvSchool.setText(bound && !school.isEmpty() ? school : "未绑定学校 · 请进入设置");
        // Replaces any older status text with the saved update notice, which is empty when there
        // is none.
        tvStatus.setText(updateNotice);

        JSONObject w = d.optJSONObject("weather");
        if (w != null) {
            String text = w.optString("text", "").trim();
            String temp = w.optString("temp", "");
            // For example, text "Sunny" with temp "25" shows "Sunny 25°", and an empty temp shows
            // just the text.
            tvWeather.setText(text + (temp.isEmpty() ? "" : " " + temp + "°"));
        }
        // A missing array leaves scenery null. The index restarts at 0 so a new list begins at its
        // first picture.
        scenery = d.optJSONArray("scenery");
        sceneryIndex = 0;
        showScenery();

        renderLeaves(d.optJSONArray("leaves"));
    }

    private void renderLeaves(JSONArray arr) {
        llLeaves.removeAllViews();
        int n = arr == null ? 0 : arr.length();
        // The empty hint depends on the full array length, while at most 8 entries are drawn.
        tvLeaveEmpty.setVisibility(n == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < n && i < 8; i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            TextView t = new TextView(this);
            String cls = o.optString("className", "");
            String reason = o.optString("reason", "");
            // Name and class go on one line; the reason goes on an indented second line only when
            // present.
            t.setText("👦 " + o.optString("studentName", "") + "  " + cls + (reason.isEmpty() ? "" : "\n     " + reason));
            t.setTextColor(getColor(R.color.text_primary));
            t.setTextSize(15);
            // With density 2.0, dp(6) gives 12 px of padding above and below each entry.
            t.setPadding(0, dp(6), 0, dp(6));
            llLeaves.addView(t);
        }
    }

    private void showScenery() {
        if (scenery == null || scenery.length() == 0) {
            ivScenery.setImageDrawable(null);
            tvSceneryTitle.setText("学校风采");
            return;
        }
        // The modulo keeps the growing index in range: with 3 pictures, index 4 shows item 1.
        JSONObject it = scenery.optJSONObject(sceneryIndex % scenery.length());
        // A non-object entry leaves the previous picture and title in place.
        if (it == null) return;
        ImageLoader.load(it.optString("imageUrl", ""), ivScenery);
        tvSceneryTitle.setText(it.optString("title", ""));
    }

    private final Runnable sceneryTask = new Runnable() {
        @Override public void run() {
            // Advances only when there are two or more pictures, but reschedules itself every 6
            // seconds until onPause or onDestroy removes it.
            if (scenery != null && scenery.length() > 1) {
                sceneryIndex++;
                showScenery();
            }
            ui.postDelayed(this, 6_000);
        }
    };

    private final Runnable clockTask = new Runnable() {
        @Override public void run() { updateClock(); ui.postDelayed(this, 20_000); }
    };

    private void updateClock() { tvClock.setText(TIME_FMT.format(new Date())); }

    // —— 通话流程 ——

    private void beginCall(String media) {
        pendingMedia = media;
        // Clearing makeupMode makes the next swipe in WAIT_CARD run a student lookup instead of a
        // make-up.
        makeupMode = false;
        mode = Mode.WAIT_CARD;
        showOverlay("请刷卡", "刷学生校徽后选择家长（" + ("voice".equals(media) ? "语音" : "视频") + "）");
    }

    /** RFID 刷卡事件 */
    @Override
    public void onCard(String cardNo) {
        // Swipes arriving while busy are dropped. Only WAIT_CARD and LOGIN react; in the other
        // modes a swipe does nothing.
        if (busy) return;
        if (mode == Mode.WAIT_CARD) {
            // Set before the request starts; each outcome path clears it again on the main thread.
            busy = true;
            if (makeupMode) doMakeupCard(cardNo, false);
            else doLookup(cardNo);
        } else if (mode == Mode.LOGIN) {
            etAccount.setText(cardNo);   // 刷卡也可用于填充学号（兜底）
        }
    }

    private void doLookup(String cardNo) {
        // Uses the shared api client. On failure busy is cleared and mode stays WAIT_CARD, so the
        // next swipe retries.
        showOverlay("查询中…", "卡号 " + cardNo);
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("sn", sn);
                body.put("cardNo", cardNo);
                JSONObject r = api.post("/api/v1/phone/kiosk/card", body);
                JSONObject d = unwrap(r);
                ui.post(() -> renderStudent(d));
            } catch (Throwable t) {
                Logx.e(TAG, "lookup failed", t);
                ui.post(() -> { busy = false; showOverlay("查询失败", String.valueOf(t.getMessage())); });
            }
        }, "lookup").start();
    }

    private void renderStudent(JSONObject d) {
        busy = false;
        JSONObject stu = d.optJSONObject("student");
        JSONArray ps = d.optJSONArray("parents");
        // An unknown card leaves mode at WAIT_CARD, so another swipe starts a new lookup.
        if (stu == null) {
            showOverlay("未找到学生", "该卡未绑定学生，请联系老师");
            return;
        }
        student = stu;
        // Drops the parents and buttons of any earlier lookup before filling them again.
        parents.clear();
        llParents.removeAllViews();
        if (ps != null) for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.optJSONObject(i);
            if (p != null) parents.add(p);
        }
        mode = Mode.CHOOSE_PARENT;
        // showOverlay hides only the make-up and login panels, so the parent list stays visible
        // after it.
        llParents.setVisibility(View.VISIBLE);
        String cls = stu.optString("className", "");
        showOverlay(stu.optString("name", "学生"), cls + " · 请选择家长");
        for (JSONObject p : parents) {
            Button b = new Button(this);
            // The label falls back from relationName to relation. When both are empty, only the
            // name (default "家长") is shown, without the separator.
            String rel = p.optString("relationName", p.optString("relation", ""));
            String nm = p.optString("name", "家长");
            b.setText("👨 " + (rel.isEmpty() ? "" : rel + " · ") + nm);
            b.setTextSize(21);
            // A parent with bound=false gets a disabled button; a missing flag counts as bound.
            b.setEnabled(p.optBoolean("bound", true));
            b.setBackground(getDrawable(R.drawable.btn_blue));
            b.setTextColor(getColor(R.color.card));
            // Each button captures its own parent object, which startCall receives.
            b.setOnClickListener(v -> startCall(p));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(360), dp(64));
            lp.bottomMargin = dp(10);
            llParents.addView(b, lp);
        }
    }

    /** 服务端登记呼叫后，拉起小程序发起通话。 */
    private void startCall(JSONObject parent) {
        // busy blocks double taps on parent buttons while the call request runs.
        if (busy) return;
        busy = true;
        mode = Mode.CALLING;
        showOverlay("正在呼叫…", "请稍候");
        new Thread(() -> {
            try {
                // The device token is fetched first because it goes both to the server and into
                // the mini program query as voipToken.
                String voipTicket = WxVoipAuth.deviceToken(this);
                JSONObject body = new JSONObject();
                body.put("sn", sn);
                body.put("studentId", student == null ? "" : student.optString("id"));
                body.put("parentId", parent.optString("id"));
                body.put("media", pendingMedia);
                body.put("deviceToken", voipTicket);
                JSONObject r = api.post("/api/v1/phone/kiosk/call", body);
                JSONObject d = unwrap(r);

                // 服务端下发了凭证时，向 VoIP 注册
                String snTicket = d.optString("snTicket");
                if (!snTicket.isEmpty()) WxVoipAuth.register(this, snTicket);

                MiniProgramLauncher.Params p = new MiniProgramLauncher.Params();
                // Server values take precedence; Config supplies the app id and page path when the
                // response lacks them.
                p.appId = d.optString("appId", Config.getAppId());
                p.path = d.optString("path", Config.getCallPath());
                p.callId = d.optString("callId");
                p.sn = sn;
                // openId 优先取 call 返回值，回退家长档案；这些参数一并放进页面路径 query
                p.openId = d.optString("openId", parent.optString("openId"));
                // Falls back to the chosen media, so a voice call without a server roomType uses
                // "voice".
                p.roomType = d.optString("roomType", pendingMedia);
                p.voipToken = voipTicket;
                p.query = buildQuery(p);

                // The launch runs on this worker thread; only its result is posted back.
                MiniProgramLauncher.Result res = MiniProgramLauncher.launch(this, p);
                ui.post(() -> {
                    busy = false;
                    if (res.ok) {
                        showOverlay("已发起", "请在家长微信接听");
                        // On success the overlay closes and home reloads after 3 seconds. On
                        // failure it stays in CALLING with the message until Cancel or Back runs
                        // reset.
                        ui.postDelayed(this::reset, 3000);
                    } else {
                        showOverlay("呼叫失败", res.message);
                    }
                });
            } catch (Throwable t) {
                Logx.e(TAG, "call failed", t);
                ui.post(() -> { busy = false; showOverlay("呼叫失败", String.valueOf(t.getMessage())); });
            }
        }, "call").start();
    }

    /** 组装 query：callId / sn / openId / roomType / voipToken（参数=值&...，空值跳过）。 */
    private static String buildQuery(MiniProgramLauncher.Params p) {
        // For example, callId "c1", sn "A B", empty openId, roomType "video" and empty voipToken
        // give "callId=c1&sn=A+B&roomType=video".
        StringBuilder q = new StringBuilder();
        append(q, "callId", p.callId);
        append(q, "sn", p.sn);
        append(q, "openId", p.openId);
        append(q, "roomType", p.roomType);
        append(q, "voipToken", p.voipToken);
        return q.toString();
    }

    private static void append(StringBuilder q, String k, String v) {
        if (v == null || v.isEmpty()) return;
        // The separator is written only after an earlier pair, so the query never starts with '&'.
        if (q.length() > 0) q.append('&');
        q.append(k).append('=').append(enc(v));
    }

    private static String enc(String v) {
        // URLEncoder turns spaces into '+' and escapes '&' and '=', so values cannot split the
        // query. On an exception the raw value is returned.
        try { return URLEncoder.encode(v, StandardCharsets.UTF_8.name()); }
        catch (Exception e) { return v; }
    }

    // —— 补签考勤 ——

    private void beginMakeup() {
        // busy stays set during the window check, so swipes are ignored until the answer arrives.
        busy = true;
        new Thread(() -> {
            // Starting from allowed=true means a failed request or a missing field still opens the
            // make-up menu; only an explicit allowed=false blocks it.
            boolean allowed = true;
            String message = "";
            try {
                JSONObject w = unwrap(new ApiClient(Config.getBaseUrl()).get("/api/v1/phone/kiosk/makeup-window?sn=" + enc(sn)));
                allowed = w.optBoolean("allowed", true);
                message = w.optString("message", "");
            } catch (Throwable t) { Logx.w(TAG, "makeup window check failed: " + t.getMessage()); }
            final boolean ok = allowed;
            final String msg = message;
            ui.post(() -> {
                busy = false;
                if (!ok) {
                    // Mode is left unchanged here, so when opened from the home screen it stays
                    // IDLE and swipes do nothing until reset.
                    showOverlay("暂不能补签", msg);
                    return;
                }
                mode = Mode.MAKEUP_CHOICE;
                showOverlay("补签考勤", "请选择认证方式");
                // Made visible after showOverlay, which hides this panel.
                llMakeupChoice.setVisibility(View.VISIBLE);
                llParents.setVisibility(View.GONE); llLogin.setVisibility(View.GONE); llConfirmMakeup.setVisibility(View.GONE);
            });
        }, "window").start();
    }

    /** 补签：刷卡（复用 WAIT_CARD，makeupMode 走补签） */
    private void beginMakeupCard() {
        // The next swipe in WAIT_CARD goes to doMakeupCard instead of doLookup.
        makeupMode = true;
        mode = Mode.WAIT_CARD;
        llMakeupChoice.setVisibility(View.GONE);
        showOverlay("请刷卡补签", "刷学生校徽验证身份");
    }

    /** 补签：学号 + 密码 */
    private void beginMakeupPassword() {
        // makeupMode is cleared so that in LOGIN a swipe only fills the account field.
        makeupMode = false;
        mode = Mode.LOGIN;
        llMakeupChoice.setVisibility(View.GONE);
        llParents.setVisibility(View.GONE);
        llConfirmMakeup.setVisibility(View.GONE);
        showOverlay("账号密码补签", "输入学号和密码");
        // Shown after showOverlay, which would otherwise hide it again.
        llLogin.setVisibility(View.VISIBLE);
        etAccount.setText(""); etPassword.setText(""); etAccount.requestFocus();
    }

    /**
     * Called with confirm=false after a swipe and with confirm=true from confirmMakeup. With
     * confirm=true the overlay is left as it is, so the confirmation panel stays shown while the
     * request runs.
     */
    private void doMakeupCard(String cardNo, boolean confirm) {
        if (!confirm) showOverlay("验证中…", "卡号 " + cardNo);
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("sn", sn);
                body.put("cardNo", cardNo);
                body.put("confirm", confirm);
                JSONObject r = api.post("/api/v1/phone/kiosk/attendance/makeup", body);
                JSONObject d = unwrap(r);
                // handleMakeupResult reads the response on this thread and posts the UI work
                // itself.
                handleMakeupResult(d, cardNo);
            } catch (Throwable t) {
                Logx.e(TAG, "makeup failed", t);
                ui.post(() -> { busy = false; showOverlay("补签失败", String.valueOf(t.getMessage())); });
            }
        }, "makeup").start();
    }

    private void doLoginMakeup() {
        // The account is trimmed; the password is sent exactly as typed.
        String account = etAccount.getText() == null ? "" : etAccount.getText().toString().trim();
        String password = etPassword.getText() == null ? "" : etPassword.getText().toString();
        // Missing input only updates the hint line, and nothing is sent.
        if (account.isEmpty() || password.isEmpty()) { tvOverlaySub.setText("学号和密码都要填"); return; }
        // Stored so confirmMakeup can resend them with confirm=true, and so it knows to take the
        // password path.
        pendingAccount = account; pendingPassword = password;
        hideKeyboard();
        showOverlay("验证中…", "正在核对学号与密码");
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("sn", sn);
                body.put("account", account);
                body.put("password", password);
                body.put("confirm", false);
                JSONObject r = api.post("/api/v1/phone/kiosk/attendance/makeup-password", body);
                JSONObject d = unwrap(r);
                // The password path has no card number, so an empty one is passed.
                handleMakeupResult(d, "");
            } catch (Throwable t) {
                Logx.e(TAG, "login makeup failed", t);
                ui.post(() -> { busy = false; showOverlay("验证失败", String.valueOf(t.getMessage())); });
            }
        }, "makeup-pwd").start();
    }

    /**
     * Outcomes: ok=false shows the server message; needConfirm opens the confirmation panel;
     * confirmed shows success and resets after 2.5 seconds. When ok is true with neither flag set,
     * it only clears busy and leaves the current overlay.
     */
    private void handleMakeupResult(JSONObject d, String cardNo) {
        final boolean ok = d.optBoolean("ok", false);
        final String studentName = d.optString("studentName", "");
        final String className = d.optString("className", "");
        final boolean needConfirm = d.optBoolean("needConfirm", false);
        final boolean confirmed = d.optBoolean("confirmed", false);
        final String message = d.optString("message", "");
        ui.post(() -> {
            busy = false;
            if (!ok) { showOverlay("不能补签", message); return; }
            if (needConfirm) {
                mode = Mode.CONFIRM_MAKEUP;
                // Empty on the password path; confirmMakeup then goes by pendingAccount instead.
                pendingCardNo = cardNo;
                llMakeupChoice.setVisibility(View.GONE); llLogin.setVisibility(View.GONE); llParents.setVisibility(View.GONE);
                llConfirmMakeup.setVisibility(View.VISIBLE);
                showOverlay("确认补签", "请核对是本人");
                // Made visible again because the showOverlay call just above hid it.
                llConfirmMakeup.setVisibility(View.VISIBLE);
                tvConfirmName.setText("👦 " + studentName + "\n" + className);
                return;
            }
            if (confirmed) {
                showOverlay("补签成功", "✅ " + studentName + "  " + className);
                ui.postDelayed(this::reset, 2500);
            }
        });
    }

    /** 核对本人后确认补签 */
    private void confirmMakeup() {
        if (mode != Mode.CONFIRM_MAKEUP || busy) return;   // 已提交，等结果
        busy = true;
        // A stored account means the first check came from the password path, so the same
        // credentials are resent with confirm=true; otherwise the stored card number is
        // resubmitted.
        if (!pendingAccount.isEmpty()) {
            String account = pendingAccount;
            String password = pendingPassword;
            showOverlay("提交中…", "正在写入考勤");
            new Thread(() -> {
                try {
                    JSONObject body = new JSONObject();
                    body.put("sn", sn);
                    body.put("account", account);
                    body.put("password", password);
                    body.put("confirm", true);
                    JSONObject r = api.post("/api/v1/phone/kiosk/attendance/makeup-password", body);
                    JSONObject d = unwrap(r);
                    handleMakeupResult(d, "");
                } catch (Throwable t) {
                    Logx.e(TAG, "confirm makeup failed", t);
                    ui.post(() -> { busy = false; showOverlay("补签失败", String.valueOf(t.getMessage())); });
                }
            }, "makeup-confirm").start();
        } else {
            doMakeupCard(pendingCardNo, true);
        }
    }

    // —— 覆盖层 ——

    private void showOverlay(String title, String sub) {
        // Each call hides the make-up choice, login and confirm panels, so a caller that needs one
        // of them must show it afterwards. The parent list is left alone.
        llOverlay.setVisibility(View.VISIBLE);
        tvOverlayTitle.setText(title);
        tvOverlaySub.setText(sub == null ? "" : sub);
        llMakeupChoice.setVisibility(View.GONE);
        llLogin.setVisibility(View.GONE);
        llConfirmMakeup.setVisibility(View.GONE);
    }

    private void reset() {
        // Returns to IDLE and drops all session data, including the stored account and password,
        // before hiding the overlay.
        busy = false;
        makeupMode = false;
        mode = Mode.IDLE;
        student = null;
        parents.clear();
        pendingCardNo = ""; pendingAccount = ""; pendingPassword = "";
        llParents.removeAllViews();
        llParents.setVisibility(View.GONE);
        llMakeupChoice.setVisibility(View.GONE);
        llLogin.setVisibility(View.GONE);
        llConfirmMakeup.setVisibility(View.GONE);
        // Clears both login fields so the next password make-up starts empty.
        if (etAccount != null) { etAccount.setText(""); etPassword.setText(""); }
        llOverlay.setVisibility(View.GONE);
        loadHome();   // 回到主屏时刷新数据
    }

    @Override
    public void onBackPressed() {
        if (llOverlay.getVisibility() == View.VISIBLE) {
            reset(); return;           // 覆盖层打开时返回键关闭覆盖层
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // 按键先交给读卡器，被读卡器消费的不再下发
        if (e.getAction() == KeyEvent.ACTION_DOWN && rfid != null
                && rfid.feedKey(e.getKeyCode(), (char) e.getUnicodeChar())) {
            // Only key-down events are offered to the reader; key-ups always go to normal
            // dispatch. Consumed key-downs never reach focused views such as the login fields.
            return true;
        }
        return super.dispatchKeyEvent(e);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when a view has focus; any error is ignored because it only
            // affects the keyboard.
            if (im != null && getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Throwable ignored) { }
    }

    private void startReader() {
        if (readerStarted) return;
        // Path lookup order: YsDevice.uartPath, then Config.getUartPath, then "/dev/ttyS0" when
        // both are null or empty.
        String uart = YsDevice.uartPath("TTYS0");
        if (uart == null || uart.isEmpty()) uart = Config.getUartPath();
        if (uart == null || uart.isEmpty()) uart = "/dev/ttyS0";
        // Opened at 9600 baud with this activity as the onCard listener.
        rfid = new RfidReader(uart, 9600, this);
        rfid.start();
        readerStarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        YsDevice.applyKiosk(this);
        api = new ApiClient(Config.getBaseUrl());   // 设置里改了服务器地址，回到前台即生效
        startReader();
        loadHome();
        startHeartbeat();
        startHomeRefresh();
        // Removing before posting keeps a single scenery chain across repeated resumes.
        ui.removeCallbacks(sceneryTask);
        ui.postDelayed(sceneryTask, 6_000);
    }

    private final Handler beatHandler = new Handler(Looper.getMainLooper());

    private final Handler homeRefreshHandler = new Handler(Looper.getMainLooper());

    private final Runnable homeRefreshTask = new Runnable() {
        @Override public void run() {
            // Skips the reload while the overlay is open so an active flow is not disturbed, but
            // keeps rescheduling every 5 minutes.
            if (llOverlay.getVisibility() != View.VISIBLE) loadHome();
            homeRefreshHandler.postDelayed(this, HOME_REFRESH_MS);
        }
    };

    private void startHomeRefresh() {
        // Removing first keeps one refresh chain even though onResume runs many times.
        homeRefreshHandler.removeCallbacks(homeRefreshTask);
        homeRefreshHandler.postDelayed(homeRefreshTask, HOME_REFRESH_MS);
    }

    private final Runnable beatTask = new Runnable() {
        @Override public void run() {
            // Every minute a new thread posts the serial number and version. A forceUpdate answer
            // with an apkUrl goes to installUpdate, whose updating flag stops repeats. Errors are
            // ignored and the chain continues.
            if (!sn.isEmpty()) {
                new Thread(() -> {
                    try {
                        JSONObject body = new JSONObject();
                        body.put("sn", sn);
                        body.put("appVersion", AppInfo.versionName(KioskActivity.this));
                        body.put("appVersionCode", AppInfo.versionCode(KioskActivity.this));
                        JSONObject r = new ApiClient(Config.getBaseUrl()).post("/api/v1/phone/kiosk/heartbeat", body);
                        JSONObject d = unwrap(r);
                        // 心跳返回强制更新时直接安装
                        if (d.optBoolean("forceUpdate", false)) {
                            String apkUrl = d.optString("apkUrl", "");
                            String latest = d.optString("latestName", "");
                            if (!apkUrl.isEmpty()) ui.post(() -> installUpdate(apkUrl, latest));
                        }
                    } catch (Throwable ignored) { }
                }, "heartbeat").start();
            }
            // Reschedules even when sn is empty, though startHeartbeat never starts the chain in
            // that case.
            beatHandler.postDelayed(this, 60_000);
        }
    };

    /**
     * Only the scenery timer stops here; the clock, home refresh and heartbeat keep running until
     * onDestroy.
     */
    @Override
    protected void onPause() { super.onPause(); ui.removeCallbacks(sceneryTask); }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on each handler, which ends all
        // repeating tasks; the reader is stopped afterwards.
        ui.removeCallbacksAndMessages(null);
        beatHandler.removeCallbacksAndMessages(null);
        homeRefreshHandler.removeCallbacksAndMessages(null);
        if (rfid != null) { rfid.stop(); rfid = null; }
        super.onDestroy();
    }

    private void startHeartbeat() {
        // Without a serial number no heartbeat is started.
        if (sn.isEmpty()) return;
        beatHandler.removeCallbacks(beatTask);
        beatHandler.post(beatTask);
    }

    private JSONObject unwrap(JSONObject resp) {
        // {"data":{"bound":true}} yields {"bound":true}; a response without a data object is
        // returned as is; null becomes an empty object, so callers never receive null.
        if (resp == null) return new JSONObject();
        JSONObject d = resp.optJSONObject("data");
        return d != null ? d : resp;
    }

    /**
     * With density 2.0, dp(360) gives 720 px and dp(6) gives 12 px; Math.round rounds fractional
     * densities to the nearest pixel.
     */
    private int dp(int v) { return Math.round(getResources().getDisplayMetrics().density * v); }
    private void toast(String s) { Toast.makeText(this, s, Toast.LENGTH_SHORT).show(); }
}
