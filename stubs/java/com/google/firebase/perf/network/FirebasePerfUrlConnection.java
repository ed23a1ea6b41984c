/*
 * Stand-in for Firebase Performance Monitoring's URL wrapper: it opens the URL's stream as
 * URL.openStream() does. No timings are recorded or sent.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
