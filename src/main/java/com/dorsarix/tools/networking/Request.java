/*
 * Sends one HTTP POST of body, encoded as UTF-8, to url and returns the reply decoded as UTF-8
 * text. For status 400 and above it reads the error stream, so error bodies come back as text
 * instead of as an exception. Callers fill the public fields before calling send. A non-null
 * hostnameVerifier is applied only when the connection is HTTPS.
 */
package com.dorsarix.tools.networking;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/** A network request: POSTs body to url and returns the reply text, error replies included. */
public class Request {
    public String url;
    public String body;
    public HostnameVerifier hostnameVerifier;

    public String send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection && hostnameVerifier != null) {
            ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
        }
        // Connecting and reading each give up after 10 seconds, which surfaces as a
        // SocketTimeoutException, an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // From 400 upward the body is on the error stream, where getInputStream would throw. A
            // null error stream stops the loop at once and yields an empty string.
            InputStream in = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            // Runs whether writing, reading or the status call throws.
            connection.disconnect();
        }
    }
}
