/*
 * Callback run when initialization finishes; it only reads the application instance.
 */
package app.ui;

import callback.InitCallback;
import net.gallatia.irishlotto.MyApp;

public final class AppInitCallback implements InitCallback {
    @Override
    public final void onInitComplete() {
        MyApp app = MyApp.instance;
    }
}
