/*
 * Asks the backend whether a newer build exists, downloads the APK to a fixed file name and
 * installs it silently through YsDevice. downloadAndInstall returns at once and does its work on
 * its own thread. It reports progress lines and one final result through Callback.
 */
package com.zennoto.videophone;

import com.zennoto.videophone.device.YsDevice;
import com.zennoto.videophone.net.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** 版本检查，以及下载 APK 后经设备 SDK 静默安装。 */
public final class Updater {

    public interface Callback {
        void onProgress(String line);
        void onDone(boolean ok, String msg);
    }

    private Updater() { }

    /** 后端版本接口：返回 hasUpdate / latestName / forceUpdate / apkUrl。 */
    public static JSONObject check(String baseUrl, int versionCode) throws IOException {
        JSONObject r = new ApiClient(baseUrl).get("/api/v1/phone/kiosk/version?versionCode=" + versionCode);
        JSONObject d = r.optJSONObject("data");
        // Falls back to the top-level object when the reply has no data wrapper.
        return d != null ? d : r;
    }

    /** 后台下载到 dir 并安装；进度与结果经 callback 回报（在后台线程）。 */
    public static void downloadAndInstall(String apkUrl, File dir, Callback cb) {
        new Thread(() -> {
            File apk = new File(dir, "update.apk");
            try {
                // A null directory, or one that cannot be created, fails before any network call.
                if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) throw new IOException("无法写入下载目录");
                download(apkUrl, apk, cb);
            } catch (Throwable t) {
                cb.onDone(false, "下载失败：" + t.getMessage());
                // Installation is skipped after a download failure, so onDone is called exactly
                // once on either path.
                return;
            }
            cb.onProgress("安装中…");
            boolean ok = YsDevice.silentInstallApk(apk.getAbsolutePath());
            cb.onDone(ok, ok ? "已安装新版本" : "安装失败：设备 SDK 未接受安装包");
        }, "update").start();
    }

    private static void download(String apkUrl, File apk, Callback cb) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(apkUrl).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(30_000);
        try {
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            long total = c.getContentLengthLong();
            long done = 0;
            int lastPct = -1;
            byte[] buf = new byte[8192];
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    // With a known length this is the whole percentage; for example, 3,500,000 of
                    // 7,000,000 bytes gives 50.
                    int pct = total > 0 ? (int) (done * 100 / total) : -1;
                    // Reports only when the whole percentage changes, so a download of known
                    // length sends at most 101 progress lines.
                    if (pct != lastPct) {
                        lastPct = pct;
                        cb.onProgress(pct >= 0 ? "下载中 " + pct + "%" : "下载中 " + done / 1024 + " KB");
                    }
                }
            }
        } finally {
            c.disconnect();
        }
    }
}
