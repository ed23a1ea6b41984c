package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.util.Log;

import androidx.fragment.app.q_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.b_2;
import androidx.preference.e_2;

import config.AppConfig;
import d1.f_2;
import net.gallatia.irishlotto.R;

/**
 * Settings screen that closes its host activity with a result as soon as any shared preference
 * changes.
 */
public class SettingsFragment extends b_2
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String LOG_TAG = SettingsFragment.class.getName();
	public static final boolean DEBUG = AppConfig.debug;
	public SharedPreferences prefs;
	public Context context;
	public q_2 host;

	@Override
	public void F() {
		T = true;

		if (host != null) {
			host = null;
		}
	}
	@Override
	public void c0(String rootKey) {
		e_2 preferenceManager = this.k0;
		if (preferenceManager == null) {
			throw new RuntimeException("This should be called after super.onCreate.");
		}
		Context context = this.X();
		// Inflate the preference hierarchy from XML
		preferenceManager.e = true;
		f_2 inflater = new f_2(context, preferenceManager);
		XmlResourceParser parser = context.getResources().getXml(R.xml.preferences);
		PreferenceScreen preferenceScreen;
		// The parser is closed in finally, so the XML resource is released even when inflation
		// throws.
		try {
			preferenceScreen = (PreferenceScreen) inflater.c(parser);
		} finally {
			parser.close();
		}

		preferenceScreen.r(preferenceManager);

		SharedPreferences.Editor editor = preferenceManager.d;
		if (editor != null) {
			editor.apply();
		}

		// Set back to false only after the pending editor, if there is one, has been applied.
		preferenceManager.e = false;

		Object xmlRoot = preferenceScreen;
		// A non-null rootKey must name a nested PreferenceScreen. A missing key or any other
		// preference type throws.
		if (rootKey != null) {
			Preference preference = preferenceScreen.E(rootKey);
			if (!(preference instanceof PreferenceScreen)) {
				throw new IllegalArgumentException(
						"Preference object with key " + rootKey + " is not a PreferenceScreen");
			}
			xmlRoot = (PreferenceScreen) preference;
		}

		// Install the new root screen and request a rebind when it changed
		PreferenceScreen oldScreen = preferenceManager.g;
		// The old screen is replaced and a rebind queued only when the root actually changed. No
		// second message is sent while one is still pending.
		if (xmlRoot != oldScreen) {
			if (oldScreen != null) {
				oldScreen.u();
			}

			preferenceManager.g = (PreferenceScreen) xmlRoot;
			if (xmlRoot != null) {
				m0 = true;
				if (n0 && !p0.hasMessages(1)) {
					p0.obtainMessage(1).sendToTarget();
				}
			}
		}

		// The file name is the package name plus "_preferences". For example, package a.b gives
		// "a.b_preferences".
		prefs = this.context.getSharedPreferences(this.context.getPackageName()+"_preferences",
				Context.MODE_PRIVATE);

		prefs.registerOnSharedPreferenceChangeListener(this);

		if (DEBUG) {
			Log.d(LOG_TAG, "onCreatePreferences");
		}
	}

	@Override
	public void L() {
		super.L();

		// Pairs with the registration in c0.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) {
		// Changes that arrive after F has cleared host are ignored.
		if (host == null) return;

		// Any change is reported back to the host activity, which is then closed
		Intent intent = new Intent();
		intent.putExtra("PrefChanged", true);
		host.setResult(Activity.RESULT_OK, intent);

		host.finish();

		if (DEBUG) {
			Log.d(LOG_TAG, "onSharedPreferenceChanged");
		}
	}

	@Override
	public void A(Context context) {
		super.A(context);
		this.context = context;
		host = n();
	}
}
