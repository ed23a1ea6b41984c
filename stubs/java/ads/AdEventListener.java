/*
 * Stand-in for the ad SDK's listener of a banner or native ad. Each event does nothing unless
 * overridden.
 */
package ads;

public abstract class AdEventListener {
    /** The ad loaded and shows. */
    public void onAdLoaded() {
    }

    public void onLoadFailed(LoadAdError error) {
    }

    /** The user tapped the ad. */
    public void onEvent() {
    }
}
