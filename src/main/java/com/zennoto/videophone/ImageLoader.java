/*
 * Downloads an image on a new background thread and sets it on an ImageView through the view's
 * message queue. Null or empty URLs and a null view are ignored, and any failure is only logged.
 */
package com.zennoto.videophone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 在后台线程下载图片并显示到 ImageView；空地址不处理。 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";

    private ImageLoader() { }

    public static void load(String url, ImageView view) {
        if (url == null || url.isEmpty() || view == null) return;
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(10_000);
                c.setReadTimeout(10_000);
                Bitmap bmp;
                try (InputStream in = c.getInputStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                } finally {
                    c.disconnect();
                }
                // decodeStream returns null for data it cannot decode, so nothing is shown.
                if (bmp == null) { Logx.w(TAG, "not an image: " + url); return; }
                // setImageBitmap must run on the UI thread, so the decoded bitmap is posted to the
                // view.
                view.post(() -> view.setImageBitmap(bmp));
            } catch (Throwable t) {
                Logx.w(TAG, "load " + url + " failed: " + t.getMessage());
            }
        }, "image").start();
    }
}
