package com.zennoto.videophone.rfid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
            waitFor(cards, 1);
            assertEquals(List.of("11111111"), cards);
            out.write("22222222\r\n".getBytes(StandardCharsets.US_ASCII));
            out.write("123\r\n".getBytes(StandardCharsets.US_ASCII));   // too short for a card
            out.flush();
            waitFor(cards, 2);
        } finally {
            reader.stop();
            fifo.delete();
        }
        assertEquals(List.of("11111111", "22222222"), cards);
    }

    private static void waitFor(List<String> cards, int count) throws InterruptedException {
        for (int i = 0; i < 200 && cards.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
