/*
 * Gives the SDK's network jobs one GET helper; subclasses only implement run.
 */
package com.belroto.utils.plugin.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A network job of the SDK, run on AdvExecutor.
 */
public abstract class AdTask implements Runnable {

    /**
     * GETs the URL and answers the body as UTF-8 text. As Android's own HTTP stack does, the
     * characters that may not stand in a URL (the notices' JSON, spaces) are percent-encoded.
     */
    protected static String get(String url) throws IOException {
        StringBuilder safe = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            // Each UTF-8 byte is judged on its own. Control bytes, space, bytes above 126 and the
            // listed characters become %XX, e.g. a space gives %20 and é gives %C3%A9. A % stays
            // as it is, so already encoded text is not encoded twice.
            int c = b & 0xff;
            boolean plain = c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0;
            safe.append(plain ? String.valueOf((char) c) : String.format("%%%02X", c));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(safe.toString()).openConnection();
        // Ten seconds each to connect and to read; a timeout throws, which AdRequest counts as a
        // failed try.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
