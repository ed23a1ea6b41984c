/*
 * Serialises the container's whole JSON, which includes configs, fetch time, rollout metadata and
 * sync info, as UTF-8. It writes under the same file name that ReadConfigCallable reads, so that
 * class can rebuild the container later.
 */
package config;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Writes the container over the client's namespace file in the app's files dir. */
public final class StoreConfigCallable implements Callable<Void> {
    public final RemoteConfigClient client;
    public final ConfigContainer config;

    public StoreConfigCallable(RemoteConfigClient client, ConfigContainer config) {
        this.client = client;
        this.config = config;
    }

    @Override
    public Void call() throws IOException {
        ConfigSettings settings = client.settings;
        // MODE_PRIVATE replaces any earlier file instead of appending. Try-with-resources closes
        // the stream even when the write throws.
        try (FileOutputStream out = settings.context.openFileOutput(
                ReadConfigCallable.fileName(settings), Context.MODE_PRIVATE)) {
            out.write(config.json.toString().getBytes("UTF-8"));
        }
        // Callable<Void> has no value to give back, so null is required.
        return null;
    }
}
