package app.ui;

import android.content.DialogInterface;

public final class DialogDismissListener2 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str = ColourAnalysisFragment.TAG;
        // Only closes the dialog; the button index is ignored.
        dialogInterface.dismiss();
    }
}
