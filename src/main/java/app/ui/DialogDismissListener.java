/*
 * Closes whichever dialog owns the clicked button, whatever button index it was given.
 */
package app.ui;

import android.content.DialogInterface;

/** Dismisses the dialog. */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
