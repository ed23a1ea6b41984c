/*
 * Stand-in for Firebase Remote Config's task that applies settings (the only name the code gives
 * it): run on the remote config's executor, it makes the settings the ones later fetches use.
 */
package g8;

import java.util.concurrent.Callable;

public final class a_2 implements Callable<Void> {
    private final d_2 remoteConfig;
    private final i_2 settings;

    public a_2(d_2 remoteConfig, i_2 settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteConfig.settings = settings;
        return null;
    }
}
