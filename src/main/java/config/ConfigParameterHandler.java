package config;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

/** Looks a key up in the activated values, then in the defaults. */
public final class ConfigParameterHandler {
    public static final Pattern TRUE_PATTERN =
            Pattern.compile("1|true|t|yes|y|on", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_PATTERN =
            Pattern.compile("0|false|f|no|n|off|", Pattern.CASE_INSENSITIVE);

    public final RemoteConfigClient activated;
    public final RemoteConfigClient defaults;

    public ConfigParameterHandler(RemoteConfigClient activated, RemoteConfigClient defaults) {
        this.activated = activated;
        this.defaults = defaults;
    }

    /** The activated value (source 2), else the default (source 1), else "" (source 0). */
    public String getString(String key) {
        String value = valueIn(activated, key);
        if (value != null) {
            return new ConfigValue(value, 2).asString();
        }
        value = valueIn(defaults, key);
        return (value != null ? new ConfigValue(value, 1) : new ConfigValue("", 0)).asString();
    }

    /** The key's value in the client's container, or null when it has none or can't be read. */
    private static String valueIn(RemoteConfigClient client, String key) {
        try {
            ConfigContainer config =
                    (ConfigContainer) RemoteConfigClient.awaitTask(client.getFetchTask(), TimeUnit.SECONDS);
            return config == null ? null : config.configs.optString(key, null);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }
}
