/*
 * Stand-in for the ad SDK's entry point. Initializing answers the init callback at once. i() and
 * j() follow the setting of the request configuration (MobileAdsSettings); the stand-in has
 * nothing to start there, so they do nothing.
 */
package ads;

import android.content.Context;

import callback.InitCallback;

public final class MobileAds {
    public static void initialize(Context context, InitCallback callback) {
        callback.onInitComplete();
    }

    public static void i() {
    }

    public static void j() {
    }
}
