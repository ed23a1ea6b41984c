/*
 * Stand-in for Firebase Remote Config's fetch handler, which FetchResultHandler calls once the
 * installation ID and token are known: fetch(...) asks the app's data server (AppConfig.serverUrl)
 * for its remote-config JSON and answers it as the value of the parameter the app reads it from
 * (R.string.remoteConfigName). The FetchResponse has status 0 and the values to store when they
 * differ from the fetched ones, else status 1 and none; status 2 is a fetch left out for the
 * minimum fetch interval.
 */
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;
import config.ConfigContainer;
import config.RemoteConfigClient;
import net.gallatia.irishlotto.R;
import remoteconfig.RemoteConfigClientException;
import remoteconfig.RemoteConfigException;

public final class ConfigFetchHandler {
    public final Context context;
    /** The background executor. */
    public final Executor executor;
    /** The fetched values. */
    public final RemoteConfigClient fetchedConfigsCache;

    public ConfigFetchHandler(Context context, Executor executor, RemoteConfigClient fetched) {
        this.context = context;
        this.executor = executor;
        fetchedConfigsCache = fetched;
    }

    public FetchResponse fetch(String installationId, String authToken, Date fetchTime) throws RemoteConfigException {
        try (InputStream in = new URL(AppConfig.serverUrl
                + "/android/irishlotto/config/remote_config.json").openStream()) {
            JSONObject configs = new JSONObject().put(context.getString(R.string.remoteConfigName),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ConfigContainer last = (ConfigContainer) RemoteConfigClient.awaitTask(
                    fetchedConfigsCache.getFetchTask(), TimeUnit.SECONDS);
            if (last != null && last.configs.toString().equals(configs.toString())) {
                return new FetchResponse(1, null);
            }
            return new FetchResponse(0, new ConfigContainer(configs, fetchTime, new JSONArray(), new JSONObject()));
        } catch (IOException | JSONException | InterruptedException | ExecutionException | TimeoutException ex) {
            throw new RemoteConfigClientException("The remote config could not be fetched.", ex);
        }
    }

    /** A fetch's answer: its status, and the values to store when the status is 0. */
    public static final class FetchResponse {
        public final int status;
        public final ConfigContainer fetchedConfigs;

        public FetchResponse(int status, ConfigContainer fetched) {
            this.status = status;
            fetchedConfigs = fetched;
        }
    }
}
