/*
 * Opens a loopback server socket served by a daemon thread and points both the HTTP and the HTTPS
 * proxy properties at it. Each accepted connection adds its first line to requests and is closed
 * unanswered. Tests hold it in try-with-resources and read requests or call awaitToast while it is
 * open. close ends the accept loop and resets the four proxy properties.
 */
package com.torvovex.helper.activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in as the HTTP(S) proxy on loopback: keeps the first line of each request the app sends
 * and drops the connection, so the request takes the code's own failure path. Closing it puts back
 * the proxy that was set before.
 */
class RequestCatcher implements Closeable {
    /**
     * A copy-on-write list, because the accept thread writes to it while the test thread reads it.
     * Through a proxy, a plain request line carries the full URL, and an HTTPS one is a CONNECT
     * line.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    /**
     * The field initialiser runs before the constructor body changes the proxy settings, so this
     * copy holds the values close must restore.
     */
    private final Properties before = (Properties) System.getProperties().clone();

    RequestCatcher() throws IOException {
        // Port 0 picks a free port; 50 is the backlog.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        requests.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                    }
                }
            } catch (IOException closed) {
            }
        });
        // A daemon thread, so a catcher that is never closed can't keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the main looper until the toast shows (or 20 s pass) and returns the latest toast. */
    static String awaitToast(String text) throws InterruptedException {
        // 400 rounds of 50 ms; after a timeout the latest toast is still returned, so the caller's
        // assertEquals shows what appeared instead.
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            // A key that was unset before is cleared rather than set to null.
            if (before.getProperty(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, before.getProperty(key));
            }
        }
    }
}
