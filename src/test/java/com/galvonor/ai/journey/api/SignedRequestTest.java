/*
 * Sends raw requests through the app's HTTP client to a local HttpServer and inspects the headers
 * that arrive. The expected Signature is the MD5 of the request's parameter string, SECRET and the
 * Signtime header, in that order, and DeviceInfo must be printable ASCII. The handler overwrites
 * received on every request, so send returns the headers of the request it just made.
 */
package com.galvonor.ai.journey.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonor.ai.journey.AppDriver;
import com.galvonor.ai.journey.AppHarness;
import com.galvonor.ai.journey.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J16: RetrofitClient's interceptor signs every request and adds the stored token. */
public class SignedRequestTest extends AppHarness {
    private static final String SECRET = "YOUR_API_SECRET_KEY";
    private HttpServer capture;
    private Headers received;

    @Before
    public void startCapture() throws Exception {
        // Port 0 lets the system pick a free port; send reads it back from getAddress.
        capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // Length -1 means no response body, so the client's call completes at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        capture.start();
    }

    @After
    public void stopCapture() {
        capture.stop(0);
    }

    /** Sends a request through the app's own HTTP client and returns the headers that arrived. */
    private Headers send(String method, String path, String json) throws Exception {
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url("http://127.0.0.1:" + capture.getAddress().getPort() + path)
                .method(method, body).build();
        AppDriver.httpClient().newCall(request).execute().close();
        return received;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the digest positive and %032x zero-pads it, so a digest starting with a
        // zero byte still gives 32 hex characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static void assertSigned(String params, Headers headers) throws Exception {
        assertEquals(md5(params + SECRET + headers.getFirst("Signtime")), headers.getFirst("Signature"));
        assertTrue(headers.getFirst("DeviceInfo").matches("[\\x20-\\x7E]+"));
    }

    @Test
    public void requestsAreSignedAndCarryTheTokenExceptOnSsoRoutes() throws Exception {
        SharedPreferencesUtil.getInstance(context).saveToken("token-1");
        Headers headers = send("GET", "/api/vip/android/ali/prepay?vipNo=V30&b=2&a=1", null);
        // Query parameters are signed in the order sent, not sorted: vipNo=V30&b=2&a=1 stays as it
        // is.
        assertSigned("vipNo=V30&b=2&a=1", headers);
        assertEquals("token-1", headers.getFirst("Authorization"));

        // A JSON body is signed as key=value pairs with keys sorted, so title then content in the
        // body becomes content=c&title=t.
        assertSigned("content=c&title=t", send("POST", "/api/mine/feedback", "{\"title\":\"t\",\"content\":\"c\"}"));

        headers = send("GET", "/api/sso/getPac?phone=13812345678", null);
        assertSigned("phone=13812345678", headers);
        // getPac goes out without Authorization, yet the logout route below still carries the
        // token, so the rule does not cover all of /api/sso.
        assertNull(headers.getFirst("Authorization"));

        headers = send("POST", "/api/sso/logout", "");
        assertSigned("", headers);
        assertEquals("token-1", headers.getFirst("Authorization"));
    }

    @Test
    public void withoutAStoredTokenOnlySsoRoutesAreSigned() throws Exception {
        // With no token, an ordinary route is sent unsigned while getPac is still signed.
        assertNull(send("GET", "/api/vip/list", null).getFirst("Signature"));
        assertSigned("phone=13812345678", send("GET", "/api/sso/getPac?phone=13812345678", null));
    }
}
