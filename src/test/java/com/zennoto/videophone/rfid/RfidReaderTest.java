/*
 * Tests RfidReader on its two inputs: a named pipe standing in for the serial device, read by a
 * thread named rfid-serial, and key events fed as from a keyboard wedge. Cards reach the listener
 * through the main looper, so the waits idle it between sleeps. The serial test checks that a
 * frame ends at CR/LF or after silence and that a short frame is dropped. It also checks that a
 * stop and restart leaves a single reader thread.
 */
package com.zennoto.videophone.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.zennoto.videophone.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RfidReaderTest {

    @Test
    public void serialFramesEndAtLineEndOrAfterSilence() throws Exception {
        File fifo = TestHost.fifo("rfid-");
        List<String> cards = new CopyOnWriteArrayList<>();
        RfidReader reader = new RfidReader(fifo.getPath(), 9600, cards::add);
        reader.start();
        try (OutputStream out = new FileOutputStream(fifo)) {
            out.write("11111111".getBytes(StandardCharsets.US_ASCII));   // no CR/LF, nothing after
            out.flush();
            // This card has no line end, so it can only be delivered once the reader's silence
            // timeout has passed.
            waitFor(cards, 1);
            assertEquals(List.of("11111111"), cards);
            out.write("22222222\r\n".getBytes(StandardCharsets.US_ASCII));
            out.write("123\r\n".getBytes(StandardCharsets.US_ASCII));   // too short for a card
            out.flush();
            waitFor(cards, 2);
            // The old thread is stopped while blocked in read. When its read ends, it must exit
            // rather than keep reading, and readers() checks this within two seconds.
            reader.stop();   // while its thread is blocked in read
            reader.start();
            out.close();     // ends both reads: only the restarted thread may go on
            long end = System.currentTimeMillis() + 2000;
            while (readers() > 1 && System.currentTimeMillis() < end) Thread.sleep(20);
            assertEquals(1, readers());
        } finally {
            reader.stop();
            fifo.delete();
        }
        assertEquals(List.of("11111111", "22222222"), cards);
    }

    @Test
    public void aKeyboardCardDoesNotHoldTheMainThread() {
        List<String> cards = new CopyOnWriteArrayList<>();
        RfidReader reader = new RfidReader("", 9600, cards::add);
        for (char c : "12345678".toCharArray()) reader.feedKey(0, c);
        long start = System.currentTimeMillis();
        assertTrue(reader.feedKey(KeyEvent.KEYCODE_ENTER, '\n'));
        // Enter must return within 300 ms, and the card arrives only after the looper idles, so
        // delivery is posted rather than run inside feedKey.
        assertTrue(System.currentTimeMillis() - start < 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("12345678"), cards);
    }

    private static long readers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("rfid-serial")).count();
    }

    /**
     * Gives up silently after about four seconds, leaving the assertions that follow to report a
     * missing card.
     */
    private static void waitFor(List<String> cards, int count) throws InterruptedException {
        for (int i = 0; i < 200 && cards.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
