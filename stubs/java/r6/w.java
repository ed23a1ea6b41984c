/*
 * Stand-in for the core of Firebase Crashlytics, under the short name that MyApp's copied block
 * uses: the collection switch (b) and the report writer (g), both over the app's preferences
 * ("<package>_preferences").
 */
package r6;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

public final class w {
    public final b0_2 b;
    public final Controller g;

    public w(FirebaseApp app) {
        SharedPreferences prefs = app.a.getSharedPreferences(app.a.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        b = new b0_2(app, prefs);
        g = new Controller(new s6.h_2(prefs));
    }

    /** Writes the reports; it holds the user's metadata (d_4). */
    public static final class Controller {
        public final s6.h_2 d_4;

        Controller(s6.h_2 metadata) {
            d_4 = metadata;
        }
    }
}
