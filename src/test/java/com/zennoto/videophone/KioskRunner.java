package com.zennoto.videophone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennoto.backend.SchoolBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Runs the kiosk under Robolectric, the host here, with its stand-ins started and wired, and takes
 * host commands on standard input (see the README). Not a test: surefire leaves it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class KioskRunner {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(KioskRunner.class);
        r.getFailures().forEach(f -> System.out.println("runner failed: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    private Application app;
    private ActivityController<KioskActivity> kiosk;
    /**
     * The activity that commands act on: either kiosk or a SettingsActivity built from an intent
     * the app started.
     */
    private ActivityController<? extends Activity> current;
    private File fifo;
    /**
     * Opened on the first serial command and kept open for the rest of the run. Opening a FIFO for
     * writing blocks until it is open for reading.
     */
    private OutputStream serial;
    /**
     * How many toasts have already been echoed, so that each pass prints only when a new one
     * appeared.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SchoolBackend backend = new SchoolBackend(new File("stubs/backend"));
        com.zennoto.videophone.Config.set(com.zennoto.videophone.Config.BASE_URL, backend.start());
        System.setProperty("ys.sn", "ZN-KIOSK-001");
        fifo = TestHost.fifo("kiosk-uart-");
        // Set before the activity is set up, so any code that reads this property during setup
        // gets the pipe path.
        System.setProperty("ys.uart.TTYS0", fifo.getPath());
        TestHost.bindWmpf(app);
        TestHost.installWmpfPackage(app);

        kiosk = Robolectric.buildActivity(KioskActivity.class).setup();
        current = kiosk;
        System.out.println("kiosk started, backend at " + com.zennoto.videophone.Config.getBaseUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so a command script can carry
            // comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                command(line);
            } catch (Exception e) {
                // A failing command is only reported, and the loop goes on to the next line.
                System.out.println("error: " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            followStartedActivities();
            // shownToastCount is cumulative, so only a rise over the last seen count means
            // something new. Just the latest text is printed, even if several toasts appeared.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // The end of input ends the run: the writer is closed, the pipe file removed and the
        // backend stopped.
        if (serial != null) serial.close();
        fifo.delete();
        backend.stop();
    }

    private void command(String line) throws Exception {
        // Splits off the first word as the command and keeps the rest, spaces included, as its
        // argument. For example, "type etSn ZN 1" gives command type and argument "etSn ZN 1".
        String[] p = line.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        Activity a = current.get();
        switch (p[0]) {
            case "screen": print(a.getWindow().getDecorView()); break;
            case "tap": find(arg).performClick(); break;
            case "hold": find(arg).performLongClick(); break;
            case "type": {
                // The argument is split once more, so "etSn ZN 1" sets view etSn to "ZN 1". With
                // no text after the key, the field is cleared.
                String[] t = arg.split(" ", 2);
                ((EditText) find(t[0])).setText(t.length > 1 ? t[1] : "");
                break;
            }
            case "key": {
                // The virtual keyboard map turns the text into key events. Only the down events
                // are dispatched, then an Enter down ends the entry.
                KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
                for (KeyEvent e : map.getEvents(arg.toCharArray())) {
                    if (e.getAction() == KeyEvent.ACTION_DOWN) a.dispatchKeyEvent(e);
                }
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            }
            case "serial":
                if (serial == null) serial = new FileOutputStream(fifo);
                // "-n": no CR/LF, as from a reader that sends none; the frame ends after 300 ms of silence
                serial.write((arg.startsWith("-n ") ? arg.substring(3) : arg + "\r\n").getBytes(StandardCharsets.US_ASCII));
                serial.flush();
                break;
            case "back":
                a.onBackPressed();
                // Only when back finished an activity other than the kiosk is that activity torn
                // down and the kiosk made current. Pausing and then resuming the kiosk runs its
                // onResume again.
                if (a.isFinishing() && current != kiosk) {
                    current.pause().stop().destroy();
                    current = kiosk;
                    kiosk.pause().resume();
                }
                break;
            case "wait": {
                // Waits in real time, idling the main looper every 20 ms for the given
                // milliseconds so background threads can finish and post their results.
                long end = System.currentTimeMillis() + Long.parseLong(arg);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                break;
            }
            // Unlike wait, this advances the looper's simulated clock by the given milliseconds
            // and runs what falls due, with no real waiting.
            case "idle": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg))); break;
            case "shot": {
                View root = a.getWindow().getDecorView();
                // Draws the decor view into an ARGB bitmap of its laid-out size and writes it as
                // PNG to the given path. Native graphics mode makes the drawing real pixels.
                Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bmp));
                try (OutputStream out = new FileOutputStream(arg)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + arg);
                break;
            }
            default: System.out.println("unknown command: " + p[0]);
        }
    }

    /** The app's own activities are launched; any other is printed. */
    private void followStartedActivities() {
        Intent next;
        // Drains every intent started since the last pass. Only a SettingsActivity intent is built
        // and made current; any other is printed with its action, package and extras.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SettingsActivity.class.getName())) {
                current = Robolectric.buildActivity(SettingsActivity.class, next).setup();
                System.out.println("opened SettingsActivity");
                continue;
            }
            StringBuilder extras = new StringBuilder();
            Bundle b = next.getExtras();
            if (b != null) for (String k : b.keySet()) extras.append(extras.length() == 0 ? "" : ", ").append(k).append('=').append(b.get(k));
            System.out.println("started: action=" + next.getAction() + " package=" + next.getPackage() + " extras={" + extras + "}");
        }
    }

    private View find(String key) {
        // Searches in two passes: first for a view whose id name or text equals the key, then for
        // one whose text only contains it. So "Save" picks a view reading exactly "Save" over one
        // reading "Save all".
        View v = find(current.get().getWindow().getDecorView(), key, true);
        if (v == null) v = find(current.get().getWindow().getDecorView(), key, false);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    private View find(View v, String key, boolean exact) {
        // A view that is not shown cannot match, but the walk still descends. Its children fail
        // isShown too, because isShown needs every ancestor visible.
        if (v.isShown()) {
            // An id match is tested before text, and the first match in depth-first order wins.
            if (v.getId() != View.NO_ID && key.equals(idName(v))) return v;
            if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString();
                if (exact ? t.equals(key) : t.contains(key)) return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key, exact);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().replace("\n", " / ");
            if (!t.isEmpty()) System.out.println("  " + idName(v) + ": " + t + (v.isEnabled() ? "" : " (disabled)"));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int from = 0;   // children under an opaque one that covers the group are not visible
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // The last full-size child with a background sets from, so printing starts at the
                // topmost covering child. For example, with children 0 to 3 and such a child at
                // index 2, only children 2 and 3 are printed.
                if (c.isShown() && c.getBackground() != null && c.getWidth() == g.getWidth() && c.getHeight() == g.getHeight()) from = i;
            }
            for (int i = from; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }

    private String idName(View v) {
        try {
            // An id with no resource entry makes getResourceEntryName throw a RuntimeException,
            // and such a view prints as "-" like one with no id.
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }
}
