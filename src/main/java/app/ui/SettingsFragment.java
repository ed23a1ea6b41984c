/*
 * Shows the preference screen from XML and closes the host activity as soon as any stored
 * preference changes. onAttach keeps the context and activity. onCreatePreferences uses that
 * context to open the package's "_preferences" file and registers this fragment as a change
 * listener. onStop unregisters it, and onDetach clears host so that any change arriving later is
 * ignored. The activity receives RESULT_OK with a PrefChanged extra set to true.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import config.AppConfig;
import net.gallatia.irishlotto.R;

public class SettingsFragment extends PreferenceFragmentCompat
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String LOG_TAG = SettingsFragment.class.getName();
	public static final boolean DEBUG = AppConfig.debug;
	public SharedPreferences prefs;
	public Context context;
	public FragmentActivity host;

	@Override
	public void onDetach() {
		super.onDetach();

		if (host != null) {
			host = null;
		}
	}
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Inflate the preference hierarchy from XML
		setPreferencesFromResource(R.xml.preferences, rootKey);

		// context is set in onAttach, which the fragment lifecycle runs before
		// onCreatePreferences, so it is non-null here.
		prefs = this.context.getSharedPreferences(this.context.getPackageName()+"_preferences",
				Context.MODE_PRIVATE);

		prefs.registerOnSharedPreferenceChangeListener(this);

		if (DEBUG) {
			Log.d(LOG_TAG, "onCreatePreferences");
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Pairs with the registration in onCreatePreferences.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) {
		// Changes that arrive after onDetach has cleared host are ignored.
		if (host == null) return;

		// Any change is reported back to the host activity, which is then closed
		Intent intent = new Intent();
		// The extra tells the caller that a preference was changed, not which one.
		intent.putExtra("PrefChanged", true);
		host.setResult(Activity.RESULT_OK, intent);

		// setResult comes before finish, so the caller receives the result when the activity
		// closes.
		host.finish();

		if (DEBUG) {
			Log.d(LOG_TAG, "onSharedPreferenceChanged");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		host = getActivity();
	}
}
