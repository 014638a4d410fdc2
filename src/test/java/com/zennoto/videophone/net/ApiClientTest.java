/*
 * Checks that ApiClient rejects a reply that is not JSON. A JDK HttpServer on a free loopback port
 * answers every path with 200 and the plain body "hello". The GET must throw an IOException whose
 * message mentions JSON.
 */
package com.zennoto.videophone.net;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void throwsOnAnAnswerThatIsNotJson() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "hello".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        server.start();
        try {
            new ApiClient("http://127.0.0.1:" + server.getAddress().getPort() + "/").get("/text");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("JSON"));
        } finally {
            server.stop(0);
        }
    }
}
