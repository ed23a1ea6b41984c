/*
 * Ad event listener whose onEvent does nothing when it is called.
 */
package app.ui;

import ads.AdEventListener;

public final class NoOpCallback extends AdEventListener {
    public NoOpCallback() {
    }

    @Override
    public void onEvent() {
    }
}
