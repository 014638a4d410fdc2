package com.zennoto.videophone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zennoto.backend.SchoolBackend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in and the kiosk the way the device does, and drives its screen. */
public abstract class KioskHarness {

    protected SchoolBackend backend;
    protected ActivityController<KioskActivity> controller;
    protected KioskActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = new SchoolBackend(new File("stubs/backend"));
        Config.set(Config.BASE_URL, backend.start());
        System.setProperty("ys.sn", "ZN-KIOSK-001");
    }

    @After
    public void stopBackend() {
        // controller stays null in tests that never call launch, so this guard lets those tests
        // use the backend alone.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
        System.clearProperty("ys.sn");
    }

    protected KioskActivity launch() {
        controller = Robolectric.buildActivity(KioskActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Lets background work finish while the main looper runs, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle plus a 20 ms sleep allow about ten seconds before failing. The
        // condition is checked after each idle, so work just run on the looper counts.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits until no thread of these names runs, then lets what they posted run. */
    protected static void waitThreads(String... names) throws InterruptedException {
        List<String> list = Arrays.asList(names);
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> list.contains(t.getName())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void tap(int id) {
        activity.findViewById(id).performClick();
    }

    protected void waitTitle(String title) throws InterruptedException {
        waitFor(() -> shown(R.id.llOverlay) && title.equals(text(R.id.tvOverlayTitle)));
    }

    /** A card on the keyboard wedge: its digits, then Enter. */
    protected void swipe(String card) {
        for (char c : card.toCharArray()) {
            // Each character becomes a digit key by its offset from KEYCODE_0, so '7' gives
            // KEYCODE_0 + 7, which is KEYCODE_7. A non-digit character gives a code outside the
            // digit keys.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
