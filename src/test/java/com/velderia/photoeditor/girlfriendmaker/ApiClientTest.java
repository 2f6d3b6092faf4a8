/*
 * Checks ApiClient's static request cycle against the server that AppTestBase installs. The cycle
 * is sendRequest, then readLines, then disconnect, and the client keeps the connection between
 * these calls. One test reads a known answer. The other checks that a failed or unreachable
 * request leaves readLines throwing, and that disconnect can be called any number of times.
 */
package com.velderia.photoeditor.girlfriendmaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.velderia.photoeditor.girlfriendmaker.model.ApiClient;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class ApiClientTest extends AppTestBase {
    private static final String API = "http://api.example/android_photoeditor_gf/";

    /** A POST sends its form parameters; the answer comes back as its lines. */
    @Test
    public void postReadsAnswer() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("cat_id", "2");
        form.put("page", "2");
        ApiClient.sendRequest(API + "getBackground.php", form);
        // An array with a single element shows that the whole answer arrives as one line.
        assertArrayEquals(new String[]{"{\"records\":[{\"bg_url\":\"backgrounds/city_7.png\"}, {\"bg_url\":\"backgrounds/city_8.png\"}]}"},
                ApiClient.readLines());
        ApiClient.disconnect();
    }

    /** A 404 or an unreachable host makes readLines throw, and disconnect stays safe. */
    @Test
    public void failedRequests() throws Exception {
        ApiClient.sendRequest(API + "missing.php", new HashMap<String, String>());
        assertReadFails();
        ApiClient.disconnect();

        int port;
        // The socket is closed when the block ends, so a moment later nothing listens on that
        // port.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        try {
            ApiClient.sendRequest("http://127.0.0.1:" + port + "/", new HashMap<String, String>());
            fail("nothing listens there");
        } catch (IOException expected) {
        }
        // Even after a send that failed, readLines must throw rather than hand back an earlier
        // answer.
        assertReadFails();
        ApiClient.disconnect();
        // The second call checks that disconnecting again does not throw.
        ApiClient.disconnect();
    }

    private static void assertReadFails() {
        try {
            ApiClient.readLines();
            fail("readLines read an answer");
        } catch (IOException expected) {
        }
    }
}
