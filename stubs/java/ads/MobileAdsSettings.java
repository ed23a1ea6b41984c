/*
 * Stand-in for the ad SDK's settings: one per process (getInstance()), holding the request
 * configuration, set under the lock.
 */
package ads;

public final class MobileAdsSettings {
    private static final MobileAdsSettings settings = new MobileAdsSettings();

    public final Object lock = new Object();
    public RequestConfiguration requestConfiguration;

    public static MobileAdsSettings getInstance() {
        return settings;
    }
}
