/*
 * Stand-in for the ad SDK's native ad loader. No ad network is asked: a load makes at once the ad's
 * plain view, a grey box with the word "Ad" holding an empty media view group, and tells the
 * listener.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class ContentLoader {
    public final Context context;
    public final String adUnitId;
    public AdEventListener listener;
    /** Once loaded: the ad's view, and the media view group inside it. */
    public FrameLayout adView;
    public FrameLayout mediaView;

    public ContentLoader(Context context, String adUnitId, AdEventListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.LTGRAY);
        mediaView = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        adView.addView(mediaView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(120 * density)));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.BLACK);
        adView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (listener != null) listener.onAdLoaded();
    }

    public void destroy() {
        listener = null;
    }
}
