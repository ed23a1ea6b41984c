/*
 * Settings screen that shows SettingsFragment in its container and treats the action bar Up button
 * as a cancelled exit.
 */
package net.gallatia.irishlotto;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import config.AppConfig;

import app.ui.SettingsFragment;

public class SettingsActivity extends AppCompatActivity {

    public final boolean debugMode = AppConfig.debug;
    public final String logTag = SettingsActivity.class.getName();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment settingsFragment = new SettingsFragment();
        Bundle fragArgs = new Bundle();
        // The fragment gets bPreferenceChanged set to false in its arguments, which are set before
        // the fragment is attached by the transaction below.
        fragArgs.putBoolean("bPreferenceChanged", false);
        settingsFragment.setArguments(fragArgs);

        setContentView(R.layout.activity_settings);

        if ( getSupportActionBar() != null){
            ActionBar actionBar = getSupportActionBar();
            // The mask limits the change to that one flag and leaves the other display options as
            // they were.
            actionBar.setDisplayOptions(4, 4); // ActionBar.DISPLAY_HOME_AS_UP
        }

        // Display the fragment as the main content.
        FragmentManager fmgr = getSupportFragmentManager();
        FragmentTransaction ft = fmgr.beginTransaction();
        // Replace rather than add, so any fragment already in settings_container is removed first.
        ft.replace(R.id.settings_container, settingsFragment);
        ft.commit();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (debugMode)
            Log.d(logTag, "onOptionsItemSelected()");

        if (item.getItemId() == android.R.id.home) {
            if (debugMode)
                Log.d(logTag, "home:clicked");
            // The result is set before going back, so the caller receives RESULT_CANCELED from
            // this path.
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
