/*
 * Stand-in for Firebase Crashlytics, under the short name that MyApp's copied block uses: the
 * crash reporting component of a FirebaseApp, whose core (a) keeps the custom keys and the
 * collection switch in the app's preferences. No report is sent.
 */
package n6;

import com.google.firebase.FirebaseApp;

import r6.w;

public final class h_2 {
    public final w a;

    public h_2(FirebaseApp app) {
        a = new w(app);
    }
}
