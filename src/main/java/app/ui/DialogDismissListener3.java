/*
 * Click listener that dismisses the dialog whose button was pressed, whatever button it was.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener3 implements DialogInterface.OnClickListener {
    public DialogDismissListener3() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
