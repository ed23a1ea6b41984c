package net.gallatia.irishlotto;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.n_2;
import androidx.fragment.app.z_2;

import e.h_2;
import e.w;

import config.AppConfig;

import app.ui.SettingsFragment;

public class SettingsActivity extends h_2 {

    /**
     * Copied once at construction. It relies on MyApp.onCreate having already set the value, which
     * the platform runs before any activity.
     */
    public final boolean debugMode = AppConfig.debug;
    public final String logTag = SettingsActivity.class.getName();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        n_2 settingsFragment = new SettingsFragment();
        Bundle fragArgs = new Bundle();
        // The arguments must be attached before the fragment is added below. The fragment starts
        // with no pending preference change.
        fragArgs.putBoolean("bPreferenceChanged", false);
        settingsFragment.a0(fragArgs);

        setContentView(R.layout.activity_settings);

        if ( t() != null){
            w actionBar = (w) t();
            actionBar.e(4, 4); // ActionBar.DISPLAY_HOME_AS_UP
        }

        // Display the fragment as the main content.
        z_2 fmgr = p();
        androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fmgr);
        ft.f(R.id.settings_container, settingsFragment, null, 2); // 2: replace
        ft.e(false);

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (debugMode)
            Log.d(logTag, "onOptionsItemSelected()");

        if (item.getItemId() == android.R.id.home) {
            if (debugMode)
                Log.d(logTag, "home:clicked");
            // The result is set before going back, so the caller sees a cancel even when it came
            // from the Up button.
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
