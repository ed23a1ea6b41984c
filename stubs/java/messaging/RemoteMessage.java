/*
 * Stand-in for Firebase Cloud Messaging's message (the only name the code gives it), made from
 * the Bundle the message arrives in (q): "from" is the sender, "gcm.notification.title" and
 * "gcm.notification.body" the notification (A(), title a, body b), and every other key a data
 * value (z()).
 */
package messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final String TITLE = "gcm.notification.title";
    public static final String BODY = "gcm.notification.body";

    public final Bundle q;

    public RemoteMessage(Bundle bundle) {
        q = bundle;
    }

    /** The data values. */
    public Map<String, String> z() {
        Map<String, String> data = new HashMap<>();
        for (String key : q.keySet()) {
            if (!key.equals("from") && !key.equals(TITLE) && !key.equals(BODY)) {
                data.put(key, q.getString(key));
            }
        }
        return data;
    }

    /** The notification, or null when the message has none. */
    public Notification A() {
        return q.containsKey(TITLE) || q.containsKey(BODY)
                ? new Notification(q.getString(TITLE), q.getString(BODY)) : null;
    }

    public static final class Notification {
        /** The title. */
        public final String a;
        /** The body. */
        public final String b;

        public Notification(String title, String body) {
            a = title;
            b = body;
        }
    }
}
