/*
 * Stand-in for the ad SDK's native ad loader (the code also names it n3.b_2, whose a() is
 * destroy()). A load answers the listener at once; there is no native ad content to show.
 */
package n3;

import android.content.Context;

import ads.AdEventListener;
import ads.AdRequest;

public final class ContentLoader {
    public final String adUnitId;
    public AdEventListener listener;

    public ContentLoader(Context context, String adUnitId, AdEventListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }

    public void destroy() {
        listener = null;
    }
}
