/*
 * Runs a local HTTP server as the backend and points the JVM's plain-HTTP proxy at it, so every
 * such request the detail screen makes lands there, whatever its host. The server reports a share
 * count of 15 and records the fields of the red-packet request. The test then runs the main looper
 * until those fields arrive and checks each one against the intent extras and the stored user id.
 */
package com.torvovex.helper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torvovex.helper.utils.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The extra red packet of NecessaryBuyListDetailActivity (15 lists viewed today) goes out through
 * AppUtils.receiveRedPacket and reaches the server with the fields the call carries.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRequestTest {

    private HttpServer server;
    /**
     * Written on the server's thread and read by the test thread, hence the concurrent map; it
     * stays empty until the red-packet request arrives.
     */
    private final Map<String, String> redPacket = new ConcurrentHashMap<>();

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void fifteenthListViewedSendsTheExtraRedPacket() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // Any other path gets this minimal JSON reply.
                String reply = "{\"code\":0}";
                if (path.endsWith("red_envelope/sharecount_new")) {
                    reply = "{\"code\":200,\"data\":{\"share_count\":15}}";
                } else if (path.endsWith("red_envelope/getone")) {
                    // Body and query are merged so the fields are found either way. A missing
                    // query adds the text null, which, like an empty body, has no '=' and is
                    // skipped below.
                    String form = read(exchange.getRequestBody()) + "&" + exchange.getRequestURI().getRawQuery();
                    for (String pair : form.split("&")) {
                        // A limit of 2 keeps any '=' inside a value: a=b=c gives the key a and the
                        // value b=c.
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) {
                            redPacket.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                        }
                    }
                    reply = "{\"code\":200,\"data\":{\"envelope_code\":\"e1\"}}";
                }
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The exact length is sent, so the client reads the whole reply without chunking.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        PrefsUtils.put("user_id", "42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NecessaryBuyListDetailActivity.class)
                .putExtra(NecessaryBuyListDetailActivity.EXTRA_URL, "http://list.example/detail?id=7")
                .putExtra(NecessaryBuyListDetailActivity.EXTRA_PAGE_NUM, 3)
                .putExtra(NecessaryBuyListDetailActivity.EXTRA_AREA, 2);
        Robolectric.buildActivity(NecessaryBuyListDetailActivity.class, intent).setup();

        // the share count comes back on the main thread, which then asks for the red packet
        for (int i = 0; i < 200 && redPacket.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // area comes from EXTRA_AREA 2, accid from the stored user_id 42, and num from the share
        // count of 15 the server returned.
        assertEquals("8", redPacket.get("type"));
        assertEquals("802", redPacket.get("event_code"));
        assertEquals("802", redPacket.get("type_name"));
        assertEquals("15", redPacket.get("num"));
        assertEquals("2", redPacket.get("area"));
        assertEquals("42", redPacket.get("accid"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
