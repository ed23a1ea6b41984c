/*
 * Passes each checked-state change of a compound button to the fragment's toggleAnimation,
 * together with the new state and the fragment's animations field.
 */
package app.ui;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RandomBallFragment fragment;

    public CheckedChangeListener(RandomBallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.toggleAnimation(isChecked, fragment.animations);
    }
}
