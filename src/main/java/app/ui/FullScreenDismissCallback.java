/*
 * Forwards a full-screen ad's dismissal to the manager held by the given listener. It passes along
 * that listener's captured value and logs only when the manager's debug flag is set.
 */
package app.ui;

import android.util.Log;

import ads.FullScreenContentCallback;

public final class FullScreenDismissCallback extends FullScreenContentCallback {
	public final InterstitialAdManager.AdManagerCallback listener;

	public FullScreenDismissCallback(InterstitialAdManager.AdManagerCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onAdDismissedFullScreenContent() {
		if (InterstitialAdManager.debugLogging) Log.d("app.ui.InterstitialAdManager", "onAdDismissedFullScreenContent");
		listener.manager.onAdDismissed(listener.captured);
	}
}
