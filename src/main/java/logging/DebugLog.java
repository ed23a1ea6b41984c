package logging;

import android.util.Log;

/** Debug output of a label and its value. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String label, String value, String tag) {
        Log.d(tag, label + value);
    }
}
