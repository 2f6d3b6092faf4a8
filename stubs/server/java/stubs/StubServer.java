// A stand-in for the servers the app calls (the photo-set API, the content API and the image
// hosts); it is not part of the app. Tests and the start launcher run it as a local HTTP proxy:
// install() points the JVM's proxy settings at it and makes HTTPS trust its own certificate, so the
// app's URLs stay as they are and nothing leaves this machine. Every answer is computed from the
// line-based files in stubs/server/data (images under data/<host>/<path>).
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public final class StubServer {
    static final int PAGE_SIZE = 6;
    static final String FLICKR = "https://api.flickr.com/services/rest/";
    static final String API = "http://api.example/android_photoeditor_gf/";
    static final String FRAME_API = "https://photoapi.example/android_photoeditor_gf/";
    static final String IMAGES = "http://images.example/", FRAMES = "http://frames.example/";
    static final List<String> TLS_HOSTS = Arrays.asList("api.flickr.com", "photoapi.example");
    private static final char[] PASS = "stubpass".toCharArray();

    private final Path data;
    private final ServerSocket server;
    private final SSLContext serverTls, clientTls;

    private StubServer(Path data) throws Exception {
        this.data = data;
        // A fresh self-signed certificate for the https hosts, made by the JDK's keytool.
        Path dir = Files.createTempDirectory("stub-tls"), store = dir.resolve("stub.p12"), log = dir.resolve("keytool.log");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub server",
                "-ext", "SAN=dns:" + String.join(",dns:", TLS_HOSTS), "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        if (p.waitFor() != 0)
            throw new IOException("keytool failed: " + new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keys.load(in, PASS);
        }
        for (Path f : new Path[]{store, log, dir})
            Files.delete(f);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASS);
        serverTls = SSLContext.getInstance("TLS", "SunJSSE");
        serverTls.init(kmf.getKeyManagers(), null, null);
        // Clients trust this certificate only.
        KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", keys.getCertificate("stub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        clientTls = SSLContext.getInstance("TLS", "SunJSSE");
        clientTls.init(null, tmf.getTrustManagers(), null);
        server = new ServerSocket(0, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
    }

    /** Starts the stub on an ephemeral port of 127.0.0.1, serving stubs/server/data. */
    public static StubServer start() throws Exception {
        final StubServer stub = new StubServer(Paths.get("stubs/server/data"));
        daemon(stub::acceptLoop);
        return stub;
    }

    /** Points the JVM's http and https proxies at the stub and trusts its certificate for HTTPS. */
    public void install() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try { server.close(); } catch (IOException ignored) { }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                daemon(() -> serve(s));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** One request per connection: absolute-form http, or a CONNECT tunnel to an https host. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            String[] line = readLine(s.getInputStream()).split(" ");
            if (line.length < 3)
                return;
            // Plain requests are answered by the stub itself and never forwarded as a real proxy
            // would, so any URL not listed below gets 404.
            if (!line[0].equals("CONNECT")) {
                answer(line[0], URI.create(line[1]), s.getInputStream(), s.getOutputStream());
                return;
            }
            readHeaders(s.getInputStream());
            String host = line[1].endsWith(":443") ? line[1].substring(0, line[1].length() - 4) : "";
            // Unlike a real proxy, which would tunnel to any host, a CONNECT to a host outside
            // TLS_HOSTS, or to a port other than 443, gets 404.
            if (!TLS_HOSTS.contains(host)) {
                send(s.getOutputStream(), 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            s.getOutputStream().flush();
            try (SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(s, host, 443, true)) {
                tls.setUseClientMode(false);
                // Only one request is read per connection, and the response says Connection:
                // close, so clients cannot reuse a connection.
                line = readLine(tls.getInputStream()).split(" ");
                if (line.length >= 3)
                    answer(line[0], URI.create("https://" + host + line[1]), tls.getInputStream(), tls.getOutputStream());
            }
        } catch (IOException | IllegalArgumentException e) {
            // The client went away or sent something unreadable: the connection is dropped.
        }
    }

    private void answer(String method, URI uri, InputStream in, OutputStream out) throws IOException {
        int length = readHeaders(in);
        Map<String, String> params = new HashMap<>();
        form(uri.getRawQuery(), params);
        if (length > 0) {
            byte[] body = new byte[length];
            for (int n = 0, r; n < length; n += r)
                if ((r = in.read(body, n, length - n)) < 0)
                    throw new IOException("short body");
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        String url = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        String json = null;
        // The photoset_id and other parameters are ignored, and every row is returned at once as
        // JSON. Flickr's REST endpoint answers XML unless format=json is asked for, adds a stat
        // field and paging counts, and wraps JSON in a callback unless nojsoncallback is set.
        if (method.equals("GET") && url.equals(FLICKR) && "flickr.photosets.getPhotos".equals(params.get("method"))) {
            List<String> photos = new ArrayList<>();
            for (String[] app : rows("apps.txt"))
                photos.add(object("title", app[1].isEmpty() ? app[0] : app[0] + "@" + app[1], "url_o", app[2]));
            json = "{\"photoset\":{\"photo\":" + photos + "}}";
        } else if (method.equals("POST") && url.equals(API + "getCategory.php")) {
            List<String> records = new ArrayList<>();
            for (String[] cat : rows("categories.txt"))
                records.add(object("cat_id", cat[0], "cat_name", cat[1], "cat_image_url", cat[2]));
            json = "{\"records\":" + records + "}";
        } else if (method.equals("POST") && url.equals(API + "getBackground.php")) {
            List<String> records = new ArrayList<>();
            for (String[] bg : rows("backgrounds.txt"))
                if (bg[0].equals(params.get("cat_id")))
                    records.add(object("bg_url", bg[1]));
            json = records(records, params.get("page"));
        } else if (method.equals("POST") && url.equals(FRAME_API + "getAllFrame.php")) {
            List<String> records = new ArrayList<>();
            for (String[] frame : rows("frames.txt"))
                records.add(object("frame_url", frame[0]));
            json = records(records, params.get("page"));
        }
        if (json != null)
            send(out, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        else if (method.equals("GET") && imageUrls().contains(url))
            send(out, 200, url.endsWith(".png") ? "image/png" : "image/jpeg",
                    Files.readAllBytes(data.resolve(uri.getHost() + uri.getPath())));
        else
            send(out, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Every image URL the data files list: icons, category images, backgrounds and frames. */
    private Set<String> imageUrls() throws IOException {
        Set<String> urls = new HashSet<>();
        for (String[] app : rows("apps.txt"))
            urls.add(app[2]);
        for (String[] cat : rows("categories.txt"))
            urls.add(IMAGES + cat[2]);
        for (String[] bg : rows("backgrounds.txt"))
            urls.add(FRAMES + bg[1]);
        for (String[] frame : rows("frames.txt"))
            urls.add(FRAMES + frame[0]);
        return urls;
    }

    /** The data file's rows split at '|', blank lines and '#' comments skipped. */
    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8))
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                rows.add(line.trim().split("\\|", -1));
        return rows;
    }

    /** {"records":[...]} holding that page (from 1) of PAGE_SIZE records; [] past the end or for no page. */
    private static String records(List<String> all, String page) {
        int p = page != null && page.trim().matches("\\d{1,9}") ? Integer.parseInt(page.trim()) : 0;
        int from = (p - 1) * PAGE_SIZE;
        List<String> slice = p < 1 || from >= all.size() ? Collections.<String>emptyList()
                : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
        return "{\"records\":" + slice + "}";
    }

    private static String object(String... keysAndValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2)
            b.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        return b.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private static void form(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null)
            return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty())
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads header lines up to the blank one; returns the Content-Length (0 if none). */
    private static int readHeaders(InputStream in) throws IOException {
        int length = 0;
        for (String h; !(h = readLine(in)).isEmpty(); )
            if (h.toLowerCase(Locale.ROOT).startsWith("content-length:"))
                length = Integer.parseInt(h.substring(15).trim());
        return length;
    }

    /** One CRLF- or LF-terminated line, read byte by byte so nothing past it is consumed. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; )
            if (c != '\r')
                b.write(c);
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void send(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Only 200 and 404 are ever sent here, and any status other than 200 gets the reason
        // phrase "Not Found".
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
