/*
 * Stand-in for Firebase Crashlytics' custom keys map, under the short name that MyApp's copied
 * block uses: a(entries) adds or replaces keys.
 */
package s6;

import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    public final Map<String, String> keys = new HashMap<>();

    public synchronized void a(Map<String, String> entries) {
        keys.putAll(entries);
    }
}
