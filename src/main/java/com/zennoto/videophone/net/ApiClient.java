/*
 * Sends GET or POST requests with JSON bodies to a configured base URL and parses each reply as a
 * JSONObject. The constructor trims the URL and drops a trailing slash, so paths that start with a
 * slash join cleanly. Every failure surfaces as an IOException: a missing base URL, an HTTP status
 * of 400 or above, or a body that is not JSON.
 */
package com.zennoto.videophone.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后端 JSON 接口。HTTP 错误或非 JSON 的响应抛 IOException，消息可直接给界面显示。
 */
public final class ApiClient {

    private static final int TIMEOUT_MS = 10_000;

    private final String baseUrl;

    public ApiClient(String baseUrl) {
        String b = baseUrl == null ? "" : baseUrl.trim();
        // Only one trailing slash is removed; a second one would remain.
        this.baseUrl = b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
    }

    public JSONObject get(String path) throws IOException {
        return request("GET", path, null);
    }

    public JSONObject post(String path, JSONObject body) throws IOException {
        // A null body is sent as an empty JSON object, so a POST always carries a body.
        return request("POST", path, body == null ? "{}" : body.toString());
    }

    private JSONObject request(String method, String path, String body) throws IOException {
        if (baseUrl.isEmpty()) throw new IOException("未配置服务器地址");
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            // Error statuses put their body on the error stream, which may be null; read turns
            // null into an empty string.
            String text = read(code >= 400 ? c.getErrorStream() : c.getInputStream());
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (JSONException ignored) { }
            if (code >= 400) {
                String msg = json == null ? "" : json.optString("message", "");
                // The server's message field, when present, is appended after the status number.
                throw new IOException("HTTP " + code + (msg.isEmpty() ? "" : "：" + msg));
            }
            if (json == null) throw new IOException("服务器返回的不是 JSON");
            return json;
        } finally {
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream is = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) bo.write(buf, 0, n);
            return bo.toString(StandardCharsets.UTF_8.name());
        }
    }
}
