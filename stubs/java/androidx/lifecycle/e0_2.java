/*
 * Stand-in for the ad SDK's entry point, under the only name the code gives it. Initializing
 * answers the init callback at once. i() and j() follow the setting of the request
 * configuration (g3.p2_2); the stand-in has nothing to start there, so they do nothing.
 */
package androidx.lifecycle;

import android.content.Context;

import callback.InitCallback;

public final class e0_2 {
    public static void d(Context context, InitCallback callback) {
        callback.onInitComplete();
    }

    public static void i() {
    }

    public static void j() {
    }
}
