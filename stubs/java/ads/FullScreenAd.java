/*
 * Stand-in for what the ad SDK's full-screen ads (interstitial, rewarded, app open) share:
 * show() puts a full-screen box with the word "Ad" over the activity and tells the full-screen
 * callback that it shows, then that it is dismissed when the box is closed by a tap or Back. With
 * no activity to show over, the callback hears that showing failed.
 */
package ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public abstract class FullScreenAd {
    public FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback shown = callback;
        if (activity == null) {
            if (shown != null) shown.onAdFailedToShowFullScreenContent();
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView box = new TextView(activity);
        box.setText("Ad");
        box.setTextSize(48);
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.WHITE);
        box.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> {
            if (shown != null) shown.onAdDismissedFullScreenContent();
        });
        dialog.show();
        if (shown != null) shown.onAdShowedFullScreenContent();
    }
}
