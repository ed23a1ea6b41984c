/*
 * Stand-in for Firebase Crashlytics' write of the custom keys, under the short name that MyApp's
 * copied block uses: it frees the queue slot, then, if the keys changed, stores them all as one
 * JSON object in the preferences under "crashlytics_keys".
 */
package s6;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class g_2 implements Runnable {
    public final h_2.a_2 keys;

    public g_2(h_2.a_2 keys) {
        this.keys = keys;
    }

    @Override
    public void run() {
        keys.b.set(null);
        Map<String, String> map;
        synchronized (keys) {
            if (!keys.a.isMarked()) return;
            b_2 current = keys.a.getReference();
            synchronized (current) {
                map = new HashMap<>(current.keys);
            }
            keys.a.set(current, false);
        }
        keys.this$0.prefs.edit().putString("crashlytics_keys", new JSONObject(map).toString()).apply();
    }
}
