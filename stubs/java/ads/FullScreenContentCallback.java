/*
 * Stand-in for the ad SDK's full-screen content callback. FullScreenAd calls
 * onAdShowedFullScreenContent() when the ad shows, onAdDismissedFullScreenContent() when it is
 * dismissed and onAdFailedToShowFullScreenContent() when it cannot show.
 */
package ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
