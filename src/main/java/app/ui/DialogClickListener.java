/*
 * Dialog button handler whose only action is reading MainActivity.TAB_TITLES; it changes no state.
 */
package app.ui;

import android.content.DialogInterface;

import net.gallatia.irishlotto.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String[] tabTitles = MainActivity.TAB_TITLES;
    }
}
