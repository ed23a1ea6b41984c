package config;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the namespace's container from its JSON file in the app's files dir; null if none is stored. */
public final class ReadConfigCallable implements Callable<ConfigContainer> {
    public final ConfigSettings settings;

    public ReadConfigCallable(ConfigSettings settings) {
        this.settings = settings;
    }

    /** The namespace's file name in the app's files dir. */
    static String fileName(ConfigSettings settings) {
        return settings.namespace + ".json";
    }

    @Override
    public ConfigContainer call() throws IOException, JSONException {
        File file = settings.context.getFileStreamPath(fileName(settings));
        if (!file.exists()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new ConfigContainer(new JSONObject(new String(bytes, "UTF-8")));
    }
}
