/*
 * Performs an HTTP GET and returns the whole body decoded as UTF-8, or logs a warning and returns
 * null when anything fails. Connecting and reading each time out after 10 seconds, and the finally
 * block disconnects the connection on every path.
 */
package org.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private static final int TIMEOUT = 10 * 1000;

    /** HTTP GET: the body as UTF-8, or null when the request fails. */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies 4 KB chunks until read returns -1 at the end of the stream, writing only
                // the n bytes each read filled.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException | RuntimeException e) {
            Log.w("HttpUtils", "GET failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
