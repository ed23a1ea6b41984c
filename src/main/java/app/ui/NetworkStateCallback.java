/*
 * Mirrors system network callbacks into the shared AppConfig.networkAvailable flag. Only
 * onAvailable sets it to true, while onUnavailable, onLosing and onLost set it to false.
 * Capability changes leave the flag alone and are only logged under the owner's tag, and each
 * override calls its superclass first.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import config.AppConfig;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final AppTag owner;

    public NetworkStateCallback(AppTag appTag) {
        super();
        owner = appTag;
    }

    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        AppConfig.networkAvailable = true;
    }

    @Override
    public final void onUnavailable() {
        super.onUnavailable();
        AppConfig.networkAvailable = false;
    }

    @Override
    public final void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        // A network that is about to be lost already counts as unavailable, before onLost arrives.
        AppConfig.networkAvailable = false;
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        AppConfig.networkAvailable = false;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        Log.d(owner.tag, "onCapabilitiesChanged:" + networkCapabilities);
    }
}
