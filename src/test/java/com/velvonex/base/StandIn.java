package com.velvonex.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Test support: waits for answers that arrive on the main looper, and makes the stand-in server's
 * test-only calls (settings, armed popovers, sent SMS codes, payment).
 */
public final class StandIn {

    private StandIn() {
    }

    /** Idles the main looper until the reference is set (30 s at most). */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 1500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ref.get();
    }

    /** POSTs to a /test/* call of api.platform.example and gives its reply's data. */
    public static JSONObject test(String pathAndQuery, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.platform.example/test/" + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return new JSONObject(body.toString("UTF-8")).optJSONObject("data");
    }
}
