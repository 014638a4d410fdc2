package com.zennoto.videophone.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int code = path.equals("/fail") ? 500 : 200;
            String out = path.equals("/text") ? "hello"
                    : path.equals("/fail") ? "{\"message\":\"数据库不可用\"}"
                    : "{\"data\":{\"echo\":" + (body.isEmpty() ? "null" : body) + "}}";
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(b); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() { server.stop(0); }

    @Test
    public void returnsTheBodyAndThrowsOnAnErrorStatusOrNonJson() throws Exception {
        ApiClient api = new ApiClient(base);
        JSONObject r = api.post("/echo", new JSONObject().put("sn", "A1"));
        assertEquals("A1", r.getJSONObject("data").getJSONObject("echo").getString("sn"));

        try {
            api.get("/fail");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("500") && e.getMessage().contains("数据库不可用"));
        }
        try {
            api.get("/text");
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("JSON"));
        }
    }
}
