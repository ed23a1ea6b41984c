/*
 * Stand-in for the ad SDK's banner view. No ad network is asked: a load shows at once a plain grey
 * box with the word "Ad" in the banner's size and tells the listener.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import banner.BannerSize;

public class BannerAdView extends FrameLayout {
    public String adUnitId;
    public BannerSize adSize = BannerSize.BANNER;
    public AdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(new AdRequest(new AdRequest.Builder()));
    }

    public void loadAd(AdRequest request) {
        removeAllViews();
        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.BLACK);
        box.setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        addView(box, new LayoutParams(Math.round(adSize.width * density),
                Math.round(adSize.height * density), Gravity.CENTER));
        if (listener != null) {
            box.setOnClickListener(v -> listener.onEvent());
            listener.onAdLoaded();
        }
    }

    /** Nothing runs in the box, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
