package com.adsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The ad server of the tests, on 127.0.0.1, with AdSdk.baseUrl pointed at it. The n-th request to a
 * path gets the n-th answer given for it, the last one repeating; other paths answer 404. Requests are kept as
 * "path decoded-form-body". A held path answers only once its latch is released.
 */
class AdServer {

    private final HttpServer server;
    private final Map<String, List<Object[]>> answers = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    final List<String> requests = new CopyOnWriteArrayList<>();

    AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] form = exchange.getRequestBody().readAllBytes();
            requests.add(path + " " + URLDecoder.decode(new String(form, StandardCharsets.UTF_8), "UTF-8"));
            List<Object[]> given = answers.get(path);
            Object[] answer = given == null ? new Object[] {404, new byte[0]}
                    : given.get(Math.min(requestsTo(path).size(), given.size()) - 1);
            byte[] body = (byte[]) answer[1];
            if (held.containsKey(path)) {
                try {
                    held.get(path).await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        // Each request on its own thread, so a held answer keeps no other waiting.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        AdSdk.baseUrl = url("/");
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void answer(String path, int status, String body) {
        answer(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    void answer(String path, int status, byte[] body) {
        answers.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(new Object[] {status, body});
    }

    /** The answers to the path wait until the latch is released. */
    void hold(String path, CountDownLatch until) {
        held.put(path, until);
    }

    List<String> requestsTo(String path) {
        List<String> found = new ArrayList<>();
        for (String r : requests) {
            if (r.startsWith(path + " ")) {
                found.add(r);
            }
        }
        return found;
    }

    void stop() {
        server.stop(0);
    }

    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

}
