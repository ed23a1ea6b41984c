/*
 * Closes the dialog on every button click, whatever HistoryFragment.advancedFeaturesEnabled holds,
 * since both branches call dismiss.
 */
package app.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener{
    @Override
    public final void onClick(final DialogInterface di, int which) {
        if(HistoryFragment.advancedFeaturesEnabled) {
            di.dismiss();
        } else {
            di.dismiss();
        }
    }
}
