/*
 * Drives BrightFcmListenerService with data messages under Robolectric. It checks what the service
 * posts to the NotificationManager, the events it records, and where taps and dismissals lead.
 * Each test builds a fresh service after the TestSupport server starts. receive turns key and
 * value pairs into a RemoteMessage, shown lists posted notifications, and tapped reads the first
 * one's tap intent.
 */
package com.almezo.app.almezo.Fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.almezo.app.almezo.TestSupport;
import com.almezo.app.almezo.activity.DeepLinkingActivity;
import com.almezo.app.almezo.activity.MainActivity;
import com.almezo.app.almezo.activity.SplashScreen;
import com.almezo.app.almezo.application.BrightApplication;
import com.clevertap.android.sdk.pushnotification.PushConstants;
import com.google.firebase.messaging.RemoteMessage;

import app.base.core.util.receiver.NotificationDismissReceiver;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport {

    private BrightFcmListenerService service;
    private NotificationManager manager;

    @Before
    public void start() throws Exception {
        startServer();
        service = Robolectric.buildService(BrightFcmListenerService.class).create().get();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Arguments alternate key then value: receive("id", "n-1", "type", "open_app") gives {id=n-1,
     * type=open_app}. An odd count throws ArrayIndexOutOfBoundsException.
     */
    private void receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").setData(data).build());
    }

    private List<Notification> shown() {
        return shadowOf(manager).getAllNotifications();
    }

    private Intent tapped() {
        // The shadow keeps the Intent that the content PendingIntent wraps, which is what a tap
        // sends.
        return shadowOf(shown().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aDataMessageIsTrackedAndShownAsBigText() throws Exception {
        receive("id", "n-1", "type", "open_app", "title", "Sale", "short_message", "Today only", "long_message", "All day");
        // The received event carries the payload id, and the channel exists once a notification is
        // posted.
        assertEquals("n-1", event("Push Received").getString("notificationId"));
        assertNotNull(manager.getNotificationChannel("Olime"));
        Notification notification = shown().get(0);
        assertEquals("Sale", NotificationCompat.getContentTitle(notification).toString());
        // title and short_message become the title and text, and long_message becomes the expanded
        // big text.
        assertEquals("Today only", NotificationCompat.getContentText(notification).toString());
        assertEquals("All day", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = tapped();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        // An open_app tap goes to the splash screen, flagged as coming from a notification.
        assertTrue(tap.getBooleanExtra("fromNotification", false));
    }

    @Test
    public void noTypeOrIgnoreShowsNothingAndNoTitleGivesTheChannelName() {
        receive("id", "n-1", "title", "Sale");
        receive("id", "n-2", "type", "open_app", "ignore", "TRUE");
        // A push with no type, and one with ignore set to TRUE, both post nothing.
        assertTrue(shown().isEmpty());
        receive("id", "n-3", "type", "something", "title", "");
        // An unknown type with an empty title still posts. Its title is the channel's name and it
        // opens the splash.
        assertEquals("Olime", NotificationCompat.getContentTitle(shown().get(0)).toString());
        assertEquals(SplashScreen.class.getName(), tapped().getComponent().getClassName());
    }

    @Test
    public void aBigPictureIsDownloadedCachedAndShown() throws Exception {
        answer("/big.png", 200, png());
        String url = BASE + "big.png";
        receive("id", "n-1", "type", "open_app", "title", "Sale", "big_picture_url", url);
        waitUntil(() -> !shown().isEmpty());
        assertNotNull(shown().get(0).extras.get(Notification.EXTRA_PICTURE));
        // The picture is cached in MB_Small under the external files dir, named by the URL's
        // String hashCode.
        assertTrue(new File(service.getExternalFilesDir(null), "MB_Small/" + url.hashCode()).length() > 0);
    }

    @Test
    public void aFailedPictureDownloadShowsNothing() throws Exception {
        answer("/gone.png", 404, new byte[0]);
        receive("id", "n-1", "type", "open_app", "big_picture_url", BASE + "gone.png");
        // The service keeps the picture's response status, so a 404 there means the download has
        // ended.
        waitUntil(() -> service.getStatusCode() == 404);
        // About half a second more of waiting and sleeping gives a late post time to appear before
        // the test asserts that none did.
        for (int i = 0; i < 20; i++) {
            waitUntil(() -> true);
            Thread.sleep(25);
        }
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aTappedStoreOrCardPushOpensThemThroughTheMainScreen() throws Exception {
        receive("id", "n-1", "type", "launch_play_store");
        Intent store = tapped();
        assertEquals(DeepLinkingActivity.class.getName(), store.getComponent().getClassName());
        DeepLinkingActivity opened = Robolectric.buildActivity(DeepLinkingActivity.class, store).setup().get();
        // Building DeepLinkingActivity runs its onCreate, which starts MainActivity and finishes
        // at once.
        Intent main = shadowOf(opened).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("showRatePopup", false));
        assertTrue(opened.isFinishing());
        // The click is recorded with the notification id under gcmId.
        assertEquals("n-1", event("Push Clicked").getString("gcmId"));

        // Cancelling the store notification makes the card push the first one that tapped reads.
        manager.cancelAll();
        receive("id", "n-2", "type", "open_card", "app_pk_id", "card-7", "c_title", "Shoes");
        Intent card = tapped();
        assertEquals("card-7", card.getStringExtra("app_pk_id"));
        // The card tap carries the card id, and c_title arrives as TITLE. MainActivity then gets
        // the id as pushData.
        assertEquals("Shoes", card.getStringExtra("TITLE"));
        main = shadowOf(Robolectric.buildActivity(DeepLinkingActivity.class, card).setup().get()).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("loadStartScreen", false));
        assertEquals("card-7", main.getStringExtra("pushData"));
    }

    @Test
    public void aDismissedNotificationIsRecordedWithItsOwnId() throws Exception {
        receive("id", "n-8", "type", "open_app", "title", "First");
        // a push a second later, through a new service instance as after the first one stopped;
        // the notification number follows the wall clock, the intents' actions Robolectric's clock
        long wallSecond = new Date().getTime() / 1000;
        // Busy-waits until the wall clock enters the next second, so the second push gets a
        // different notification number.
        while (new Date().getTime() / 1000 == wallSecond) {
            Thread.sleep(10);
        }
        // Without this, the two pushes' PendingIntents would match, and the second delete intent
        // could carry the first id.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
        service = Robolectric.buildService(BrightFcmListenerService.class).create().get();
        receive("id", "n-9", "type", "open_app", "title", "Second");
        // Two notifications show that the second did not replace the first under the same number.
        assertEquals(2, shown().size());
        // Picked by title, so the test does not depend on the order getAllNotifications returns.
        Notification second = shown().stream()
                .filter(n -> "Second".equals(NotificationCompat.getContentTitle(n).toString())).findFirst().get();
        Intent dismissed = shadowOf(second.deleteIntent).getSavedIntent();
        assertEquals(NotificationDismissReceiver.class.getName(), dismissed.getComponent().getClassName());
        // The receiver is called directly with the saved delete intent, as the system does when
        // the user swipes the notification away.
        new NotificationDismissReceiver().onReceive(service, dismissed);
        assertEquals("n-9", event("Push Dismissed").getString("notificationId"));
    }

    @Test
    public void aNewTokenIsPostedWithTheAppHeadersAndRegisteredWithCleverTap() throws Exception {
        service.onNewToken("tok-1");
        Recorded posted = request("/hk/pushNotify.action");
        assertEquals("tok-1", new JSONObject(posted.body).getString("pushToken"));
        assertEquals("52", posted.headers.getFirst("appVersion"));
        // The backend post carries the token in its JSON body along with the appVersion header.
        // CleverTap's token is set later, so the test waits for it.
        waitUntil(() -> "tok-1".equals(BrightApplication.Companion.getInstance().cleverTapInstance()
                .getDevicePushToken(PushConstants.PushType.FCM)));
    }
}
