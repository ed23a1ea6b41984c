/*
 * Robolectric tests for FCMMessagingService, created through Robolectric and called directly with
 * built RemoteMessages and a new token. receive() builds a message from key and value pairs,
 * passes it to onMessageReceived, and returns notification 1 after checking that its tap opens
 * MainActivity. The token test points AppConfig at the local DataServer and steps the main
 * looper's clock to show that the registration is sent three seconds after the topic subscription.
 */
package net.gallatia.irishlotto;

import static net.gallatia.irishlotto.StartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;
import dataserver.DataServer;

/** Push messages and the new-token registration, called on the service as the push service would. */
@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {
    private final FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();

    @After
    public void forget() {
        // Clears what the service and app left shared, so the next test starts fresh.
        StartTest.forgetSharedState();
    }

    /** Sends a message from the sender with these keys and values; answers the notification posted. */
    private Notification receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Every message arrives from the app's topic.
        bundle.putString("from", "/topics/irishlotto");
        // Arguments are taken in pairs; an odd count fails with ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(bundle));
        // Every message is posted as notification id 1.
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        return notification;
    }

    private static void assertShows(String title, String text, Notification notification) {
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A notification may have no text; reading it with "" as default lets an expected ""
        // match.
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT, "")));
    }

    @Test
    public void eachMessagePostsANotificationThatOpensTheApp() {
        // a code wins over a notification payload
        assertShows(service.getString(R.string.app_name), service.getString(R.string.fcm_msg_2),
                receive("code", "2", RemoteMessage.TITLE, "Jackpot", RemoteMessage.BODY, "Rolled over"));
        // A plain notification payload with no code is shown as sent.
        assertShows("Jackpot", "Rolled over", receive(RemoteMessage.TITLE, "Jackpot", RemoteMessage.BODY, "Rolled over"));
        // a code with no text of its own is passed over
        assertShows("Jackpot", "Rolled over", receive("code", "99", RemoteMessage.TITLE, "Jackpot", RemoteMessage.BODY, "Rolled over"));
        // With neither a code nor a payload, the app's ticker text is the title and there is no
        // text.
        assertShows(service.getString(R.string.msg_tickerText), "", receive("draw", "today"));
        // All four messages used the same id, so only the last notification remains.
        assertEquals(1, shadowOf(service.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void aNewTokenSubscribesToTheTopicAndRegistersThreeSecondsLater() throws Exception {
        AppConfig.serverUrl = DataServer.start();
        // Cleared so the check below sees only this subscription.
        FirebaseMessaging.getInstance().topics.clear();
        // A token unique to this run, so registrations from earlier tests cannot match.
        String token = "new-token-" + System.nanoTime();
        service.onNewToken(token);
        // The subscription happens on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseMessaging.getInstance().topics.contains(service.getString(R.string.fcm_topic)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        Thread.sleep(200);
        // 2.9 seconds of looper time plus 200 real milliseconds for any early send to arrive, and
        // still no registration for this token.
        assertTrue(DataServer.registrations().stream().noneMatch(r -> token.equals(r.get("regid"))));
        // The extra 100 milliseconds reach the three seconds, so the delayed send runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The server keeps the user name decoded, so the expected value decodes the app's encoded
        // name.
        Map<String, String> expected = Map.of("regid", token, "lang", MyApp.instance.getLanguage(),
                "user", URLDecoder.decode(MyApp.instance.getEncodedFcmName(), "UTF-8"));
        // Polls until the server holds exactly this registration.
        await(() -> DataServer.registrations().contains(expected));
    }
}
