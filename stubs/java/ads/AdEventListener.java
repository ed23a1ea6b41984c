/*
 * Stand-in for the ad SDK's listener of a banner or native ad (the code also names it y2.c_2,
 * with c(error) and e(), and app.ads.AdController.AdCallback). Each event does nothing unless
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
