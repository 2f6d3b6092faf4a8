/*
 * Makes blocking HTTP requests through HttpURLConnection and keeps the one live connection in a
 * static field, so callers must run open or sendRequest, then readLines, then disconnect, one
 * request at a time. Each new request first closes the previous connection. A request that fails
 * to connect or to send is disconnected and rethrown without being stored, so readLines then
 * reports that there is no open connection.
 */
package com.velderia.photoeditor.girlfriendmaker.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static HTTP helper for the list screens: one request at a time, open or send, then readLines,
 * then disconnect.
 */
public class ApiClient {
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by every caller: a second request started before the first is read closes and
     * replaces the first.
     */
    private static HttpURLConnection connection;

    /**
     * Starts a GET of the url (its query included).
     */
    public static void open(String url) throws IOException {
        disconnect();
        HttpURLConnection c = create(url);
        try {
            c.setRequestMethod("GET");
            c.connect();
        } catch (IOException e) {
            c.disconnect();
            throw e;
        }
        // Stored only after connect succeeds, so the field never holds a request that failed to
        // connect.
        connection = c;
    }

    /**
     * POSTs params as an application/x-www-form-urlencoded body.
     */
    public static void sendRequest(String url, Map<String, String> params) throws IOException {
        disconnect();
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            // Pairs follow the map's iteration order; for example a key q with the value "a b"
            // becomes q=a+b.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection c = create(url);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The length comes from the encoded bytes, not from the string, so multibyte characters
        // are counted correctly and the body is streamed without being buffered.
        c.setFixedLengthStreamingMode(bytes.length);
        try {
            OutputStream out = c.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            c.disconnect();
            throw e;
        }
        connection = c;
    }

    /**
     * The response body as lines; throws IOException when no request was made or it failed
     * (a failed request leaves no connection behind).
     */
    public static String[] readLines() throws IOException {
        if (connection == null)
            throw new IOException("No open connection");
        List<String> lines = new ArrayList<>();
        // For an error status, getInputStream throws IOException, so a server error reaches the
        // caller as an exception rather than as lines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null)
                lines.add(line);
        } finally {
            reader.close();
        }
        // Line endings are dropped, and an empty body gives an empty array.
        return lines.toArray(new String[0]);
    }

    /**
     * Closes the connection, if any.
     */
    public static void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    private static HttpURLConnection create(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        return c;
    }
}
