package config;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One set of config values with the time they were fetched, kept whole as the JSON that
 * StoreConfigCallable writes and ReadConfigCallable reads back.
 */
public final class ConfigContainer {
    /** The fetch time of defaults, which were never fetched. */
    public static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    public final JSONObject json;
    public final JSONObject configs;
    public final Date fetchTime;

    public ConfigContainer(JSONObject configs, Date fetchTime, JSONArray rolloutMetadata,
            JSONObject syncInfo) throws JSONException {
        this(new JSONObject().put("configs", configs).put("fetchTime", fetchTime.getTime())
                .put("rolloutMetadata", rolloutMetadata).put("syncInfo", syncInfo));
    }

    /** A container read back from its stored JSON. */
    public ConfigContainer(JSONObject json) throws JSONException {
        this.json = json;
        configs = json.getJSONObject("configs");
        fetchTime = new Date(json.getLong("fetchTime"));
    }
}
