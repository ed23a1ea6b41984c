package app.ui;

import app.ads.AdController;

/**
 * Ad callback that ignores every event; onEvent does nothing.
 */
public final class NoOpCallback extends AdController.AdCallback {
    public NoOpCallback() {
    }

    @Override
    public void onEvent() {
    }
}
