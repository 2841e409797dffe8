/*
 * Runs a local HTTP server as the proxy for the request, posts the params through xUtils and
 * checks both ends: what reached the server and what the callback received. The handler records
 * the exchange in request, the callback stores the parsed answer in got, and the test thread polls
 * until the answer arrives.
 */
package com.common.cliplib.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torvovex.helper.utils.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.x;

/**
 * The red-envelope query as AppUtils.requestRedEnvelope builds it: a plain CommonRebateParams
 * request whose fields go out as form parameters, answered through ClipJsonRespParser into the
 * callback's type.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeParamsTest {

    @Test
    public void postsFieldsAndGetsTypedAnswer() throws Exception {
        final AtomicReference<String> request = new AtomicReference<>();
        // Port 0 picks a free port on loopback, which is read back later for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/red_envelope/getone", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // The client sends its request to a proxy, so the URI seen here is the full URL, which
            // the startsWith check below depends on.
            request.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] answer = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"envelope_code\":\"E1\",\"find_coupon_count\":\"3\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // These properties govern plain HTTP connections in this JVM; they are cleared in finally
        // so later tests connect directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            String url = AppConfig.getApiBaseUrl() + "red_envelope/getone";
            RedEnvelopeParams params = new RedEnvelopeParams(url);
            params.appid = AppConfig.getApId();
            params.channel = AppConfig.getChannel();
            params.type = 2;
            params.event_code = 5;
            final AtomicReference<RedEnvelopeResponse> got = new AtomicReference<>();
            x.http().post(params, new SimpleCallback<RedEnvelopeResponse>() {
                @Override
                public void onSuccess(RedEnvelopeResponse result) {
                    got.set(result);
                }
            });
            // Waits up to 100 × 50 ms, about 5 s, idling the main looper so a callback posted
            // there can run; with no answer by then, got stays null and the first assertion fails.
            for (int i = 0; i < 100 && got.get() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(200, got.get().getCode());
            assertEquals("E1", got.get().data.envelope_code);
            String sent = request.get();
            assertTrue(sent, sent.startsWith("POST " + url + " "));
            // The form body carries each field as name=value, checked here against the values just
            // set.
            assertTrue(sent, sent.contains("event_code=5") && sent.contains("type=2")
                    && sent.contains("appid=" + params.appid) && sent.contains("channel=" + params.channel));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
