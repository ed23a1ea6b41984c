/*
 * Stand-in for Firebase Crashlytics' user metadata, under the short names that MyApp's copied
 * block uses: the custom keys (d) and the worker (b) that runs their writes to the preferences.
 */
package s6;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

public final class h_2 {
    public final SharedPreferences prefs;
    public final Worker b = new Worker();
    public final a_2 d = new a_2(this);

    public h_2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Runs a write at once, on the caller's thread. */
    public static final class Worker {
        public void a(Runnable task) {
            task.run();
        }
    }

    /** The keys (a, marked while they hold changes not yet written) and the queued write (b). */
    public static final class a_2 {
        public final AtomicMarkableReference<b_2> a = new AtomicMarkableReference<>(new b_2(), false);
        public final AtomicReference<Runnable> b = new AtomicReference<>();
        public final h_2 this$0;

        a_2(h_2 metadata) {
            this$0 = metadata;
        }
    }
}
