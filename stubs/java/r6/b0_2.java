/*
 * Stand-in for Firebase Crashlytics' collection switch, under the short name that MyApp's copied
 * block uses. The block sets it (g) and keeps it in the preferences a, under
 * "firebase_crashlytics_collection_enabled"; d completes while collection is on (e).
 */
package r6;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public final class b0_2 {
    static final String KEY = "firebase_crashlytics_collection_enabled";

    public final SharedPreferences a;
    public final FirebaseApp b;
    public final Object c = new Object();
    public TaskCompletionSource<Void> d = new TaskCompletionSource<>();
    public boolean e;
    /** Whether the switch comes from the manifest. */
    public boolean f;
    /** The switch, or null when it was never set. */
    public Boolean g;

    public b0_2(FirebaseApp app, SharedPreferences prefs) {
        b = app;
        a = prefs;
        g = prefs.contains(KEY) ? prefs.getBoolean(KEY, true) : null;
    }

    /** The switch as the manifest's meta-data sets it, or null. */
    public Boolean a(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.containsKey(KEY) ? metaData.getBoolean(KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether reports are collected: as switched, else on. */
    public boolean b() {
        return g == null || g;
    }
}
