/*
 * Posts a map as a JSON body over HTTP and returns the response body as text. HttpRequest.post
 * adds extraInfo under "extra" when it is non-empty, and sends with 10 s connect and read
 * timeouts. It returns null for any status other than 200 and for any exception, and disconnects
 * in every case.
 */
package com.tencent.safeguard;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据上报客户端
 */
public final class ReportClient {

	/** 上报结果回调 */
	public interface ResultCallback {
		void onResult(String result);
	}

	public static final class HttpRequest {

		/**
		 * 以 JSON 上报数据
		 * @return 服务器返回的内容，失败时返回null
		 */
		public static String post(String url, Map params, String extraInfo) {
			HttpURLConnection c = null;
			try {
				// A null map becomes an empty object; an "extra" key already in params is
				// overwritten by extraInfo.
				JSONObject body = params == null ? new JSONObject() : new JSONObject(params);
				if (extraInfo != null && !extraInfo.isEmpty()) {
					body.put("extra", extraInfo);
				}
				c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod("POST");
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				if (c.getResponseCode() != 200) {
					return null;
				}
				try (InputStream in = c.getInputStream()) {
					ByteArrayOutputStream bo = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// Bytes are collected until end of stream and decoded as UTF-8 only at the
					// end, so a multi-byte character split across two reads stays intact.
					while ((n = in.read(buf)) > 0) {
						bo.write(buf, 0, n);
					}
					return bo.toString("UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (c != null) {
					c.disconnect();
				}
			}
		}
	}
}
