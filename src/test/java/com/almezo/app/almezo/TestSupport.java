/*
 * Shared base for the Robolectric tests. Before each test it prepares the app's host, mounted
 * external storage and a fake media store. It also counts the app's Volley requests in flight by
 * listening to queue events, and after each test it waits for that count to reach zero before
 * clearing the CleverTap SDK's static state. One embedded HTTP server on a fixed loopback port
 * records every request and replies with whatever answer() registered for the path, or 200 with an
 * empty JSON object. The polling helpers idle the main looper between checks so that callbacks
 * posted by background work run.
 */
package com.almezo.app.almezo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.almezo.app.almezo.application.BrightApplication;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tests' local server (the app's site and API, by the surefire settings), waits, and the
 * reset of the SDKs' statics that outlive a test's application.
 */
public abstract class TestSupport {

    @Before
    public void setUpHost() throws Exception {
        AppStart.setUpHost();
        // Mounted storage lets the code under test write to the public folders, and FileProvider's
        // static path cache is cleared just below so it cannot keep roots resolved in an earlier
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, the public folders lie in the external storage root, which FileProvider reads anew
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The listener is added to this test's application queue, and pendingRequests is an
        // instance field starting at zero, so the count is queued minus finished requests of this
        // test alone.
        BrightApplication.Companion.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pendingRequests.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pendingRequests.decrementAndGet();
            }
        });
        // Registers the fake provider under the media store authority, so inserts and file opens
        // on MediaStore URIs reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The device's media store, which Robolectric lacks: each inserted item is a file. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Id of the last inserted item, starting at zero per provider instance, so the first
         * insert yields id 1.
         */
        private int count;

        public boolean onCreate() {
            return true;
        }

        /**
         * The values are ignored and each insert returns the URI with the next id appended, e.g.
         * the first insert into a collection URI ends in /1.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++count);
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The name comes from the URI's last segment, so item 1 maps to media-1 in the cache
            // dir and every open of the same URI reaches the same file.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            // MODE_CREATE is added to whatever mode was asked for, so the first write to a new
            // item creates its file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        /**
         * Reports one row updated for any call so callers see success, but nothing is stored.
         */
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        /**
         * No queries are supported, so callers get a null cursor.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }
    }

    /** The app's requests of this test end in it, not in the next one. */
    @After
    public void resetSdks() {
        // The wait comes before the reset so in-flight responses are delivered first, and
        // waitUntil fails the test after 10 s if a request never finishes.
        waitUntil(() -> pendingRequests.get() == 0);
        // CleverTap keeps its instances and lifecycle flags in statics that survive Robolectric's
        // per-test application, so they are set back to fresh-process values; otherwise the next
        // test would start with this test's instance and foreground state.
        com.clevertap.android.sdk.CleverTapAPI.setInstances(null);
        com.clevertap.android.sdk.ActivityLifecycleCallback.registered = false;
        com.clevertap.android.sdk.CoreMetaData.setAppForeground(false);
        com.clevertap.android.sdk.CoreMetaData.setActivityCount(0);
        com.clevertap.android.sdk.CoreMetaData.setCurrentActivity(null);
        // Fields without a public setter are reset by reflection, and clearing the executor map
        // just below makes the next test create its own executors.
        ReflectionHelpers.setStaticField(com.clevertap.android.sdk.CoreMetaData.class, "initialAppEnteredForegroundTime", 0);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(com.clevertap.android.sdk.task.CTExecutorFactory.class, "executorMap")).clear();
    }

    /**
     * One request as the server received it: the method, the path without its query, the headers
     * and the body decoded as UTF-8.
     */
    public static final class Recorded {
        public final String method;
        public final String path;
        public final Headers headers;
        public final String body;

        Recorded(String method, String path, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Loopback address and port that startServer binds; the trailing slash makes BASE itself the
     * root path that tests build page URLs on.
     */
    public static final String BASE = "http://127.0.0.1:47123/";
    /**
     * Every request seen since the last startServer, in arrival order; copy-on-write because the
     * server thread adds while test code streams over it.
     */
    public static final CopyOnWriteArrayList<Recorded> requests = new CopyOnWriteArrayList<>();
    /**
     * Status and body for each exact path as given to answer(), where index 0 is an Integer and
     * index 1 a byte array.
     */
    private static final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /**
     * Created once and kept for the whole JVM, so later tests reuse the bound port instead of
     * binding it again.
     */
    private static HttpServer server;
    private final AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Clears recordings and answers on every call, even when the server already runs, so each test
     * starts with no requests and the default answers; synchronized so two callers cannot both
     * create a server on the same port.
     */
    public static synchronized void startServer() throws IOException {
        requests.clear();
        answers.clear();
        if (server != null) {
            return;
        }
        // A backlog of 0 tells HttpServer to use the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 47123), 0);
        server.createContext("/", exchange -> {
            // The request is recorded before its answer is written, so a test waiting in request()
            // can see it slightly before the response is sent.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            requests.add(new Recorded(exchange.getRequestMethod(), path, exchange.getRequestHeaders(), body));
            // Answers are keyed by path alone, so method and query do not matter, e.g. after
            // answer("/img.png", 404, ...) a GET /img.png?v=2 also gets 404.
            Object[] answer = answers.getOrDefault(path, new Object[] {200, "{}".getBytes(StandardCharsets.UTF_8)});
            byte[] bytes = (byte[]) answer[1];
            // For an empty body this length is 0, which HttpServer treats as a chunked body of
            // unknown length, ended by the close below.
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // No executor is set, so HttpServer handles requests one at a time on the thread that
        // start() creates.
        server.start();
    }

    /** An app of that package that answers the intent. */
    public static void installApp(Intent intent, String packageName) {
        // The shadow package manager then resolves intents matching this one to the given package,
        // so the app under test finds a handler instead of none.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = "Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public static void answer(String path, int status, byte[] body) {
        answers.put(path, new Object[] {status, body});
    }

    /** A real 20x10 PNG, drawn by the JDK. */
    public static byte[] png() throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Idles the main looper until the condition holds, for up to 10 s of real time. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is in wall-clock time, not looper time, because the condition usually waits
        // on the server or network threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs every task now due on the main looper, so results that Volley posts
            // there are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that is already true returns
            // even when the time has run out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T> T waitFor(Supplier<T> value) {
        // A one-element array lets the lambda keep the value it read, since a lambda cannot assign
        // a local variable.
        Object[] found = new Object[1];
        // The supplier is called again on each poll, the first non-null result ends the wait, and
        // a supplier that always gives null fails with timed out after 10 s.
        waitUntil(() -> (found[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T result = (T) found[0];
        return result;
    }

    public static Recorded request(String path) {
        // Waits until a request to exactly this path has been recorded and returns the earliest
        // one.
        return waitFor(() -> requests.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null));
    }

    /** The evtData of the CleverTap event of that name that the SDK queued in its database, or null. */
    public static JSONObject queuedEvent(String name) {
        // Every database of the application is scanned, and the SDK's databases are told apart
        // only by their clevertap prefix.
        for (String db : RuntimeEnvironment.getApplication().databaseList()) {
            File file = RuntimeEnvironment.getApplication().getDatabasePath(db);
            // Skips journal files and names listed without a file behind them.
            if (!db.startsWith("clevertap") || db.endsWith("-journal") || !file.exists()) {
                continue;
            }
            // Each row's data column holds one event as JSON with evtName and evtData, and the
            // first row with a matching name is returned.
            try (SQLiteDatabase database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                 Cursor cursor = database.rawQuery("SELECT data FROM events", null)) {
                while (cursor.moveToNext()) {
                    JSONObject event = new JSONObject(cursor.getString(0));
                    if (name.equals(event.optString("evtName"))) {
                        return event.optJSONObject("evtData");
                    }
                }
            } catch (Exception notYet) {
                // the SDK has not made its table yet
            }
        }
        // Null while no database holds the event yet, which lets event() keep polling.
        return null;
    }

    public static JSONObject event(String name) {
        // Polls until the SDK has queued the event, so a test fails with timed out if the event is
        // never recorded.
        return waitFor(() -> queuedEvent(name));
    }
}
