/*
 * Stand-in for the school backend, a server that can't be had here: a small HTTP server on
 * loopback that reads a data file (school.json in its folder: the school and its activation code,
 * devices by SN, students with cards, accounts and parents, leaves, scenery pictures, the make-up
 * window, the latest version, the WMPF device parameters) and computes every answer from the data
 * and the request. It serves the pictures from its folder and builds the update APK (a zip) itself.
 * It also stands in for SafeGuard's report endpoint (/safeguard/report): every report is kept, and
 * one without device_id gets a new id.
 */
package com.zennoto.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves each request through one handler: paths under /files/ return a file's bytes,
 * /safeguard/report returns its plain JSON answer, and paths under the kiosk API prefix go to
 * route while the instance lock is held, so state changes from concurrent requests don't
 * interleave. A route result is wrapped as {"code":0,"data":...}, while an ApiError answers with
 * its own status and {"code":status,"message":...} and any other exception answers 500. Most kiosk
 * calls refuse an unbound device with 403, but home and device/config answer {"bound":false}
 * instead. start must run before requests that build picture or APK URLs, since those URLs are
 * built from the base URL that start sets.
 */
public final class SchoolBackend {

    private static final String API = "/api/v1/phone/kiosk/";

    /** The data, as read from school.json; changes (bindings) are kept in memory. */
    public final JSONObject data;
    /** Every call registered, every make-up recorded, every device's last reported version. */
    public final List<JSONObject> calls = new ArrayList<>();
    public final Set<String> makeups = new HashSet<>();
    public final Map<String, Integer> deviceVersions = new HashMap<>();
    /** Every SafeGuard report received. */
    public final List<JSONObject> reports = new ArrayList<>();

    private final File dir;
    private HttpServer server;
    private String baseUrl;

    public SchoolBackend(File dir) throws IOException, JSONException {
        this.dir = dir;
        this.data = new JSONObject(new String(Files.readAllBytes(new File(dir, "school.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Starts on a free loopback port; returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private static final class ApiError extends Exception {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                send(ex, 200, file(path.substring("/files/".length())));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            JSONObject body = raw.length == 0 ? new JSONObject() : new JSONObject(new String(raw, StandardCharsets.UTF_8));
            if (path.equals("/safeguard/report")) {
                send(ex, 200, report(body).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith(API)) throw new ApiError(404, "没有这个接口");
            JSONObject d;
            synchronized (this) {
                d = route(path.substring(API.length()), q, body);
            }
            send(ex, 200, new JSONObject().put("code", 0).put("data", d).toString().getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            sendError(ex, e.status, e.getMessage());
        } catch (Exception e) {
            sendError(ex, 500, String.valueOf(e));
        }
    }

    private JSONObject route(String name, Map<String, String> q, JSONObject b) throws Exception {
        switch (name) {
            case "home": return home(q.getOrDefault("sn", ""));
            case "card": return card(device(b.optString("sn")), b.optString("cardNo"));
            case "call": return call(device(b.optString("sn")), b);
            case "makeup-window": {
                device(q.getOrDefault("sn", ""));
                String closed = windowClosed();
                return new JSONObject().put("allowed", closed == null).put("message", closed == null ? "" : closed);
            }
            case "attendance/makeup":
                device(b.optString("sn"));
                return makeup(find("cardNo", b.optString("cardNo")), "未找到该卡对应的学生", b.optBoolean("confirm"));
            case "attendance/makeup-password": {
                device(b.optString("sn"));
                // The kiosk lets a card swiped on the form fill the account field, so a card number
                // stands in for the account.
                JSONObject s = find("account", b.optString("account"));
                if (s == null) s = find("cardNo", b.optString("account"));
                boolean ok = s != null && s.optString("password").equals(b.optString("password"));
                return makeup(ok ? s : null, "学号或密码错误", b.optBoolean("confirm"));
            }
            case "heartbeat": return heartbeat(device(b.optString("sn")), b.optInt("appVersionCode"));
            case "device/config": return deviceConfig(q.getOrDefault("sn", ""));
            case "version": return version(Integer.parseInt(q.getOrDefault("versionCode", "0")));
            case "bind": return bind(b.optString("sn"), b.optString("code"));
            default: throw new ApiError(404, "没有这个接口");
        }
    }

    // —— devices and the school ——

    private JSONObject findDevice(String sn) throws JSONException {
        JSONArray ds = data.getJSONArray("devices");
        for (int i = 0; i < ds.length(); i++) {
            if (ds.getJSONObject(i).optString("sn").equals(sn)) return ds.getJSONObject(i);
        }
        return null;
    }

    /** The bound device with this SN, or a refusal. */
    private JSONObject device(String sn) throws ApiError, JSONException {
        JSONObject d = findDevice(sn);
        if (d == null || !d.optBoolean("bound")) throw new ApiError(403, "设备未绑定学校");
        return d;
    }

    private String schoolName() throws JSONException {
        return data.getJSONObject("school").optString("name");
    }

    private JSONObject bind(String sn, String code) throws Exception {
        if (sn.isEmpty()) throw new ApiError(400, "缺少设备 SN");
        if (!data.getJSONObject("school").optString("activationCode").equals(code)) throw new ApiError(400, "激活码错误");
        JSONObject d = findDevice(sn);
        if (d == null) data.getJSONArray("devices").put(d = new JSONObject().put("sn", sn));
        d.put("bound", true);
        return new JSONObject().put("bound", true).put("schoolName", schoolName());
    }

    private JSONObject home(String sn) throws Exception {
        JSONObject d = findDevice(sn);
        if (d == null || !d.optBoolean("bound")) return new JSONObject().put("bound", false);
        JSONArray scenery = new JSONArray();
        JSONArray pics = data.getJSONArray("scenery");
        for (int i = 0; i < pics.length(); i++) {
            JSONObject p = pics.getJSONObject(i);
            scenery.put(new JSONObject().put("title", p.optString("title"))
                    .put("imageUrl", baseUrl + "/files/" + p.optString("file")));
        }
        JSONArray leaves = new JSONArray();
        String today = LocalDate.now().toString();
        JSONArray ls = data.getJSONArray("leaves");
        for (int i = 0; i < ls.length(); i++) {
            JSONObject l = ls.getJSONObject(i);
            JSONObject s = find("id", l.optString("studentId"));
            if (s == null || today.compareTo(l.optString("from")) < 0 || today.compareTo(l.optString("to")) > 0) continue;
            leaves.put(new JSONObject().put("studentName", s.optString("name"))
                    .put("className", s.optString("className")).put("reason", l.optString("reason")));
        }
        return new JSONObject().put("bound", true).put("schoolName", schoolName())
                .put("weather", data.getJSONObject("weather")).put("scenery", scenery).put("leaves", leaves);
    }

    private JSONObject deviceConfig(String sn) throws Exception {
        JSONObject d = findDevice(sn);
        if (d == null || !d.optBoolean("bound")) return new JSONObject().put("bound", false);
        JSONObject w = data.getJSONObject("wmpf");
        String hostAppId = w.optString("hostAppId");
        int productId = w.optInt("productId");
        int keyVersion = w.optInt("keyVersion");
        return new JSONObject().put("bound", true).put("schoolName", schoolName()).put("ready", true)
                .put("hostAppId", hostAppId).put("productId", productId).put("keyVersion", keyVersion)
                .put("deviceId", sn)
                .put("signature", hmac(w.optString("signKey"), hostAppId + ":" + productId + ":" + keyVersion + ":" + sn));
    }

    // —— students, calls and make-ups ——

    private JSONObject find(String key, String value) throws JSONException {
        JSONArray ss = data.getJSONArray("students");
        for (int i = 0; i < ss.length(); i++) {
            if (!value.isEmpty() && ss.getJSONObject(i).optString(key).equals(value)) return ss.getJSONObject(i);
        }
        return null;
    }

    private JSONObject card(JSONObject device, String cardNo) throws Exception {
        JSONObject s = find("cardNo", cardNo);
        if (s == null) return new JSONObject().put("message", "未找到该卡");
        return new JSONObject()
                .put("student", new JSONObject().put("id", s.optString("id")).put("name", s.optString("name"))
                        .put("className", s.optString("className")))
                .put("parents", s.getJSONArray("parents"));
    }

    private JSONObject call(JSONObject device, JSONObject b) throws Exception {
        JSONObject s = find("id", b.optString("studentId"));
        if (s == null) throw new ApiError(404, "未找到学生");
        JSONObject parent = null;
        JSONArray ps = s.getJSONArray("parents");
        for (int i = 0; i < ps.length(); i++) {
            if (ps.getJSONObject(i).optString("id").equals(b.optString("parentId"))) parent = ps.getJSONObject(i);
        }
        if (parent == null) throw new ApiError(404, "未找到家长");
        if (!parent.optBoolean("bound")) throw new ApiError(400, "该家长未绑定微信，无法呼叫");
        String callId = "C" + (calls.size() + 1) + "-" + UUID.randomUUID().toString().substring(0, 8);
        String media = "voice".equals(b.optString("media")) ? "voice" : "video";
        calls.add(new JSONObject().put("callId", callId).put("sn", device.optString("sn"))
                .put("studentId", s.optString("id")).put("parentId", parent.optString("id")).put("media", media)
                .put("deviceToken", b.optString("deviceToken")));
        JSONObject c = data.getJSONObject("call");
        return new JSONObject().put("callId", callId)
                .put("snTicket", UUID.randomUUID().toString().replace("-", ""))
                .put("appId", c.optString("appId")).put("path", c.optString("path"))
                .put("openId", parent.optString("openId")).put("roomType", media);
    }

    /** Null while the make-up window is open, else the message that says when it opens. */
    private String windowClosed() throws JSONException {
        JSONObject w = data.getJSONObject("makeupWindow");
        LocalTime now = LocalTime.now();
        LocalTime start = LocalTime.parse(w.optString("start"));
        LocalTime end = LocalTime.parse(w.optString("end"));
        return now.isBefore(start) || now.isAfter(end) ? "补签时间为 " + w.optString("start") + "-" + w.optString("end") : null;
    }

    private JSONObject makeup(JSONObject s, String notFound, boolean confirm) throws Exception {
        JSONObject r = new JSONObject();
        if (s == null) return r.put("ok", false).put("message", notFound);
        String closed = windowClosed();
        if (closed != null) return r.put("ok", false).put("message", closed);
        String key = s.optString("id") + "@" + LocalDate.now();
        if (makeups.contains(key)) return r.put("ok", false).put("message", s.optString("name") + " 今天已补签");
        r.put("ok", true).put("studentName", s.optString("name")).put("className", s.optString("className"));
        if (!confirm) return r.put("needConfirm", true);
        makeups.add(key);
        return r.put("confirmed", true);
    }

    // —— SafeGuard reports ——

    /** Keeps the report; one without device_id gets a new id. Plain JSON at the top level. */
    private synchronized JSONObject report(JSONObject r) throws JSONException {
        reports.add(r);
        String id = r.optString("device_id", "");
        if (id.isEmpty()) id = "SG" + UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("device_id", id);
    }

    // —— versions ——

    private JSONObject version(int versionCode) throws Exception {
        JSONObject v = data.getJSONObject("version");
        return new JSONObject().put("hasUpdate", v.optInt("latestCode") > versionCode)
                .put("latestName", v.optString("latestName")).put("forceUpdate", versionCode < v.optInt("minCode"))
                .put("apkUrl", baseUrl + "/files/videophone-" + v.optString("latestName") + ".apk");
    }

    private JSONObject heartbeat(JSONObject device, int versionCode) throws Exception {
        deviceVersions.put(device.optString("sn"), versionCode);
        JSONObject v = version(versionCode);
        return new JSONObject().put("forceUpdate", v.getBoolean("forceUpdate"))
                .put("latestName", v.getString("latestName")).put("apkUrl", v.getString("apkUrl"));
    }

    private byte[] file(String name) throws IOException, ApiError {
        if (name.contains("/") || name.contains("..")) throw new ApiError(404, "没有这个文件");
        if (name.endsWith(".apk")) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("versionName=" + name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bo.toByteArray();
        }
        File f = new File(dir, name);
        if (!f.isFile()) throw new ApiError(404, "没有这个文件");
        return Files.readAllBytes(f.toPath());
    }

    // —— helpers ——

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        String body = "{\"code\":" + status + ",\"message\":" + JSONObject.quote(message) + "}";
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
