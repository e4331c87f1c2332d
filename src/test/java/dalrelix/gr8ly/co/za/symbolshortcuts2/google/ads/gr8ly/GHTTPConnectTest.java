/*
 * Runs GHTTPConnect against a real HTTPS server started on a free loopback port for each test.
 * startServer uses one PKCS12 keystore both as the server's key and as the JVM trust store, so the
 * client accepts the server's certificate. The handler stores each decoded request body in posted
 * and answers with whatever reply holds when the request arrives. Each test sets reply before a
 * call, then checks what was sent and what came back.
 */
package dalrelix.gr8ly.co.za.symbolshortcuts2.google.ads.gr8ly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * GHTTPConnect against an HTTPS server on this machine whose certificate (test data,
 * localhost.p12, for 127.0.0.1) the test's JVM trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class GHTTPConnectTest {

    /**
     * Password that opens both the keystore and the key inside it.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();

    private HttpsServer server;
    /**
     * Decoded request bodies in arrival order, so index n is the test's n-th request.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * Body sent with every response until a test changes it.
     */
    private String reply;
    private String url;

    @Before
    public void startServer() throws Exception {
        String keyStore = getClass().getResource("/localhost.p12").getPath();
        // The trust store is set through system properties, so a client using the default TLS
        // settings accepts this server.
        System.setProperty("javax.net.ssl.trustStore", keyStore);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = getClass().getResourceAsStream("/localhost.p12");
        keys.load(in, PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        // Port 0 lets the system pick any free port, and url is built from the port actually
        // bound.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/app.php", exchange -> {
            // Decoded as a form, the way the server reads the post.
            posted.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length declared here must equal the bytes written next.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        url = "https://127.0.0.1:" + server.getAddress().getPort() + "/app.php";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsTheCommandAndParsesTheJsonReply() throws Exception {
        // The reply has a second line. getPHPData parses the JSON object from it, while
        // getPHPValue returns only the first line as text.
        reply = "{\"status\":\"ok\",\"count\":3}\nsecond line";
        GHTTPConnect connect = new GHTTPConnect(RuntimeEnvironment.getApplication());

        JSONObject answer = connect.getPHPData("{\"query\":\"select\"}", url, false);
        assertEquals("ok", answer.getString("status"));
        assertEquals(3, answer.getInt("count"));
        // getPHPData sends its argument as the form field command.
        assertEquals("command={\"query\":\"select\"}", posted.get(0));

        assertEquals("{\"status\":\"ok\",\"count\":3}", connect.getPHPValue("name=value", url, false));
        assertEquals("name=value", posted.get(1));
    }

    /**
     * A reply that is not JSON makes getPHPData return null, while getPHPValue still returns the
     * text unchanged.
     */
    @Test
    public void aReplyThatIsNotJsonGivesNull() {
        reply = "Error: no such table";
        GHTTPConnect connect = new GHTTPConnect(RuntimeEnvironment.getApplication());
        assertNull(connect.getPHPData("{\"query\":\"select\"}", url, false));
        assertEquals("Error: no such table", connect.getPHPValue("name=value", url, false));
    }

    /**
     * A command containing + and % arrives whole after form decoding, so the client must escape
     * it. Each write call returns true for its success text, here preceded by a byte order mark.
     */
    @Test
    public void theServerReadsTheCommandWholeAndOnlyItsSuccessReplyCounts() {
        reply = "{}";
        new GHTTPConnect(RuntimeEnvironment.getApplication()).getPHPData("{\"note\":\"1+1 is 100% sure\"}", url, false);
        assertEquals("command={\"note\":\"1+1 is 100% sure\"}", posted.get(0));

        reply = "\ufeffInsert/Update successful";
        assertTrue(GHTTPConnect.insertData("{\"note\":\"1+1\"}", url));
        assertEquals("command={\"note\":\"1+1\"}", posted.get(1));
        assertTrue(GHTTPConnect.updateData("symbols", "ID", "7", "1+1", url));
        // updateData builds the command JSON from its arguments in the order operation, in, val,
        // upval.
        assertEquals("command={\"query\":\"update\",\"operation\":\"symbols\",\"in\":\"ID\",\"val\":\"7\",\"upval\":\"1+1\"}", posted.get(2));
        reply = "\ufeffDeletion successful";
        assertTrue(GHTTPConnect.deleteData("symbols", "1+1", url));
        assertEquals("command={\"query\":\"delete\",\"operation\":\"symbols\",\"in\":\"1+1\"}", posted.get(3));

        // An error message and an empty reply both count as failure for all three write calls.
        for (String failed : new String[]{"Error: no such table", ""}) {
            reply = failed;
            assertFalse(GHTTPConnect.insertData("{}", url));
            assertFalse(GHTTPConnect.updateData("symbols", "ID", "7", "8", url));
            assertFalse(GHTTPConnect.deleteData("symbols", "7", url));
        }
    }

    /**
     * A string that is not a URL makes the read calls return null and the write calls return
     * false, rather than throwing.
     */
    @Test
    public void aBadAddressGivesNoAnswer() {
        GHTTPConnect connect = new GHTTPConnect(RuntimeEnvironment.getApplication());
        assertNull(connect.getPHPData("{}", "no address", false));
        assertNull(connect.getPHPValue("name=value", "no address", false));
        assertFalse(GHTTPConnect.insertData("{}", "no address"));
        assertFalse(GHTTPConnect.updateData("symbols", "ID", "7", "8", "no address"));
        assertFalse(GHTTPConnect.deleteData("symbols", "7", "no address"));
    }
}
