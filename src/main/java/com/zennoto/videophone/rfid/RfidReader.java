/*
 * Turns card swipes into card-number strings from one of two sources: a background thread that
 * reads a serial device file and splits the byte stream into frames, or key events passed in one
 * at a time through feedKey. Both paths drop strings shorter than six characters after trimming.
 * Both hand accepted numbers to emit, which posts the listener call to the main looper. The reader
 * thread stays alive only while running is true and the thread field still points at it, so stop
 * or a later start retires it at its next check.
 */
package com.zennoto.videophone.rfid;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.zennoto.videophone.Logx;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * RFID 刷卡读取器。
 * - 串口模式：从 uartPath 持续读字节流，按 \r\n 或超时为一帧。
 * - 键盘模式：feedKey() 由 Activity 把按键送进来，
 *   累积可打印字符到末尾回车为一帧。
 * 解析出的卡号通过 Listener 回调，运行在主线程。
 */
public final class RfidReader {
    private static final String TAG = "Rfid";

    public interface Listener {
        void onCard(String cardNo);
    }

    private final String uartPath;
    private final int baudHint;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile boolean running;
    private volatile Thread thread;       // 当前的读线程；stop/start 后旧线程读完即退出
    private long lastKeyAt;
    private final StringBuilder keyBuffer = new StringBuilder();

    public RfidReader(String uartPath, int baudHint, Listener listener) {
        // A null path becomes an empty string, so start() logs a warning and leaves serial mode
        // off.
        this.uartPath = uartPath == null ? "" : uartPath.trim();
        this.baudHint = baudHint;
        this.listener = listener;
    }

    public void start() {
        if (uartPath.isEmpty()) {
            Logx.w(TAG, "uart path empty, serial reader disabled");
            return;
        }
        if (!new File(uartPath).exists()) {
            Logx.w(TAG, "uart not exists: " + uartPath);
            return;
        }
        // running is set before the thread starts, because loop() exits at once if it reads false.
        running = true;
        thread = new Thread(this::loop, "rfid-serial");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** 键盘模式：Activity 把每个按键送进来 */
    public boolean feedKey(int keyCode, char ch) {
        long now = System.currentTimeMillis();
        // A pause of more than 800 ms between keys discards any partial input, so stray keystrokes
        // don't join the next card.
        if (now - lastKeyAt > 800) keyBuffer.setLength(0);
        lastKeyAt = now;
        if (ch == '\n' || ch == '\r' || keyCode == KeyEvent.KEYCODE_ENTER) {
            String s = keyBuffer.toString().trim();
            keyBuffer.setLength(0);
            // For example, "123456" followed by Enter is emitted and returns true, while "12345"
            // followed by Enter returns false.
            if (s.length() >= 6) {
                emit(s);
                return true;
            }
            return false;
        }
        if (ch >= 0x20 && ch < 0x7F) {
            keyBuffer.append(ch);
            // Only the last 64 characters are kept.
            if (keyBuffer.length() > 64) keyBuffer.delete(0, keyBuffer.length() - 64);
            return true;
        }
        return false;
    }

    private void loop() {
        Logx.i(TAG, "serial reader start: " + uartPath);
        byte[] buf = new byte[256];
        final Thread me = Thread.currentThread();
        // The outer loop reopens the device after end of stream or an error. It stops when running
        // is false or this thread is no longer the current one.
        while (running && thread == me) {
            try (InputStream in = new FileInputStream(uartPath)) {
                StringBuilder frame = new StringBuilder();
                // Starts at 0 for each opened stream, so a pending frame's silence is measured
                // from the last byte received.
                long lastByteAt = 0;
                while (running && thread == me) {
                    // 超时收尾：有积攒帧时不阻塞在 read 上，轮询 available()；静默 300ms 即把帧提交
                    while (running && thread == me && frame.length() >= 8 && in.available() == 0) {
                        if (System.currentTimeMillis() - lastByteAt > 300) {
                            handleFrame(frame.toString());
                            frame.setLength(0);
                        } else {
                            sleep(20);
                        }
                    }
                    int n = in.read(buf);
                    // A read of -1 or 0 ends this pass; the stream closes, and the outer loop
                    // reopens the device while running stays true and this is still the reader's
                    // current thread.
                    if (n <= 0) break;
                    for (int i = 0; i < n; i++) {
                        int b = buf[i] & 0xFF;
                        lastByteAt = System.currentTimeMillis();
                        if (b == '\r' || b == '\n') {
                            handleFrame(frame.toString());
                            frame.setLength(0);
                        } else if (b >= 0x20 && b < 0x7F) {
                            frame.append((char) b);
                            if (frame.length() > 64) frame.delete(0, frame.length() - 64);
                        } else {
                            // 不可打印字节——按 hex 输出
                            frame.append(String.format("%02X", b));
                            if (frame.length() > 64) frame.delete(0, frame.length() - 64);
                        }
                    }
                }
            } catch (Throwable t) {
                Logx.e(TAG, "serial read error, retry in 3s", t);
                // After any failure the thread waits 3 seconds before reopening the device.
                sleep(3000);
            }
        }
        Logx.i(TAG, "serial reader stop");
    }

    private void handleFrame(String raw) {
        // The frame is trimmed, so a CR followed by LF yields an empty second frame, which the
        // length check drops.
        String s = raw == null ? "" : raw.trim();
        if (s.length() < 6) return;
        emit(s);
        // Blocks the serial thread for 600 ms after every card.
        sleep(600);
    }

    private void emit(String cardNo) {
        Logx.i(TAG, "card=" + cardNo);
        main.post(() -> {
            // Exceptions from the listener are logged and not rethrown, so they don't propagate
            // out of the posted task on the main thread.
            try { listener.onCard(cardNo); } catch (Throwable t) { Logx.e(TAG, "listener error", t); }
        });
    }

    private static void sleep(long ms) {
        // The interrupt flag is restored rather than swallowed, so the reader loop can still see
        // that it was interrupted.
        try { Thread.sleep(ms); } catch (InterruptedException ignored) { Thread.currentThread().interrupt(); }
    }
}
