/*
 * Checks the requests MainActivity sends to the local server when it opens and when it sends the
 * user header, using what TestSupport's server recorded. Without an API access key the opened
 * event goes to the guest path; with one it goes to the v3 path with hash and key headers.
 * sendUserHeader posts to the login path with an encrypted Authorization header. A successful
 * answer stores the auth token and sends the user details again, while a failed one changes
 * neither.
 */
package com.almezo.app.almezo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.almezo.app.almezo.TestSupport;
import com.almezo.app.almezo.application.BrightApplication;

import app.prefs.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest extends TestSupport {

    /**
     * Paths as the server records them, without host or query, for tests to wait on with request()
     * or count().
     */
    private static final String GUEST = "/api/app/add/user/details";
    private static final String AUTH = "/api/app/v3/add/user/details";
    private static final String LOGIN = "/api/user/v1/login";
    private UserPrefs prefs;

    @Before
    public void server() throws Exception {
        startServer();
        // The prefs of this test's application, so values set here are read by activities built
        // afterwards.
        prefs = BrightApplication.Companion.getInstance().getSharedPreference();
    }

    private static long count(String path) {
        // Counts the requests recorded so far to the exact path, without waiting.
        return requests.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void openedEventGoesToTheGuestUrlWithTheDeviceDetails() throws Exception {
        // Only the Wi-Fi network stays connected, so the activity reports WIFI as networkType.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(network.getType() == ConnectivityManager.TYPE_WIFI
                    ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        }
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // request() waits until the opened event has reached the server.
        Recorded opened = request(GUEST);
        assertEquals("POST", opened.method);
        JSONObject body = new JSONObject(opened.body);
        assertEquals(2, body.getInt("appAct"));
        // With nothing set, tempId and apiAccessKey carry the prefs' starting values, "13" and an
        // empty string.
        assertEquals("13", body.getString("tempId"));
        assertEquals("Robolectric", body.getString("deviceBrand"));
        assertEquals("WIFI", body.getString("networkType"));
        assertEquals("3", body.getString("version"));
        assertEquals("", body.getString("apiAccessKey"));
        // The date runs to the minute: a four-digit year, month, day, hour and minute, without
        // seconds.
        assertTrue(body.getString("lastActivityDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void withAnApiKeyItGoesToTheAuthUrlWithTheAppHeaders() throws Exception {
        prefs.setApiAccessKey("key-1");
        prefs.setTempId("temp-1");
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Recorded opened = request(AUTH);
        assertEquals("temp-1", new JSONObject(opened.body).getString("tempId"));
        // The hash header is SHA-256 over the key, !! and tempId, here key-1!!temp-1, written as
        // 64 lowercase hex digits with leading zeros kept.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest("key-1!!temp-1".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, digest)), opened.headers.getFirst("hash"));
        assertEquals("key-1", opened.headers.getFirst("apiAccessKey"));
        assertEquals("3", opened.headers.getFirst("version"));
        assertEquals("52", opened.headers.getFirst("appVersion"));
        assertNotNull(opened.headers.getFirst("ipAddress"));
    }

    @Test
    public void userHeaderCarriesTheEncryptedUserAndItsAnswerStoresTheAuth() throws Exception {
        prefs.setApiAccessKey("key-1");
        // The login answer carries the auth token the activity should store.
        answer(LOGIN, 200, "{\"results\":{\"authToken\":\"t-1\",\"authExpiryDate\":\"2027-01-01\"}}".getBytes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waiting for the opened event first means the AUTH count starts at one before the login.
        request(AUTH);
        activity.sendUserHeader();
        Recorded login = request(LOGIN);
        // Authorization is NO_WRAP Base64 of a 16-byte IV followed by AES-CBC ciphertext, and
        // decrypting it gives the key between !! markers.
        byte[] sealed = Base64.decode(login.headers.getFirst("Authorization"), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(sealed, 0, 16));
        assertEquals("!!key-1!!", new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8));
        assertEquals("key-1", new JSONObject(login.body).getString("apiAccessKey"));
        // Once the token is stored the user details are sent once more, so AUTH is seen twice.
        waitUntil(() -> "t-1".equals(prefs.getAuthToken()) && count(AUTH) == 2);
    }

    @Test
    public void aFailedRequestIsPrintedAndChangesNothing() throws Exception {
        prefs.setApiAccessKey("key-1");
        // Volley reports a 500 answer as a ServerError, which the app prints to standard out.
        answer(LOGIN, 500, new byte[0]);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        request(AUTH);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard out is captured with autoflush so the poll sees the printed error, and the
        // finally restores it even if the wait times out.
        System.setOut(new PrintStream(printed, true));
        try {
            activity.sendUserHeader();
            waitUntil(() -> printed.toString().contains("ServerError"));
        } finally {
            System.setOut(out);
        }
        // After the failure no token was stored and no second AUTH request was sent.
        assertEquals("", prefs.getAuthToken());
        assertEquals(1, count(AUTH));
    }
}
