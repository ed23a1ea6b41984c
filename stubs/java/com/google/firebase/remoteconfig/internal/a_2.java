/*
 * Stand-in for Firebase Remote Config's fetch handler (the only name the code gives it), which
 * FetchResultHandler calls once the installation ID and token are known: a(...) asks the app's
 * data server (AppConfig.serverUrl) for its remote-config JSON and answers it as the value of the
 * parameter the app reads it from (R.string.remoteConfigName). The answer a_3 has status 0 and
 * the values to store when they differ from the fetched ones (e), else status 1 and none; status
 * 2 is a fetch left out for the minimum fetch interval.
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

public final class a_2 {
    public final Context context;
    /** The background executor. */
    public final Executor c;
    /** The fetched values. */
    public final RemoteConfigClient e;

    public a_2(Context context, Executor executor, RemoteConfigClient fetched) {
        this.context = context;
        c = executor;
        e = fetched;
    }

    public a_3 a(String installationId, String authToken, Date fetchTime) throws RemoteConfigException {
        try (InputStream in = new URL(AppConfig.serverUrl
                + "/android/irishlotto/config/remote_config.json").openStream()) {
            JSONObject configs = new JSONObject().put(context.getString(R.string.remoteConfigName),
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ConfigContainer last = (ConfigContainer) RemoteConfigClient.awaitTask(e.getFetchTask(), TimeUnit.SECONDS);
            if (last != null && last.configs.toString().equals(configs.toString())) {
                return new a_3(1, null);
            }
            return new a_3(0, new ConfigContainer(configs, fetchTime, new JSONArray(), new JSONObject()));
        } catch (IOException | JSONException | InterruptedException | ExecutionException | TimeoutException ex) {
            throw new RemoteConfigClientException("The remote config could not be fetched.", ex);
        }
    }

    /** A fetch's answer: its status, and the values to store when the status is 0. */
    public static final class a_3 {
        public final int a;
        public final ConfigContainer b;

        public a_3(int status, ConfigContainer fetched) {
            a = status;
            b = fetched;
        }
    }
}
