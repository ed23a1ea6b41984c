/*
 * Stand-in for Firebase Remote Config's entry point, built on the app's config/ client: the
 * defaults, the fetched and the activated values are each a RemoteConfigClient keeping its values
 * in a file of the app's files dir, and values are looked up by ConfigParameterHandler as
 * ConfigValues. fetchAndActivate() fetches through FetchResultHandler from the app's data server,
 * unless the last fetch is more recent than the minimum fetch interval of the settings that
 * SetConfigSettingsCallable sets.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler.FetchResponse;

import java.util.Date;
import java.util.concurrent.ExecutorService;

import config.ConfigContainer;
import config.ConfigParameterHandler;
import config.ConfigSettings;
import config.FetchResultHandler;
import config.RemoteConfigClient;
import installations.InstallationToken;

public final class FirebaseRemoteConfig {
    /** The application context. */
    public final Context context;
    /** The background executor. */
    public final ExecutorService executor;
    /** The defaults. */
    public final RemoteConfigClient defaultConfigsCache;
    public final RemoteConfigClient activated;
    /** Fetches from the data server into its fetched values. */
    public final ConfigFetchHandler fetchHandler;
    public final ConfigParameterHandler parameters;
    public final FirebaseInstallations installations;
    public volatile FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings(new FirebaseRemoteConfigSettings.Builder());

    public FirebaseRemoteConfig(Context context, String namespace, ExecutorService executor,
            FirebaseInstallations installations) {
        this.context = context;
        this.executor = executor;
        this.installations = installations;
        defaultConfigsCache = client(namespace + "_defaults");
        activated = client(namespace + "_activate");
        fetchHandler = new ConfigFetchHandler(
                context, executor, client(namespace + "_fetch"));
        parameters = new ConfigParameterHandler(activated, defaultConfigsCache);
    }

    private RemoteConfigClient client(String name) {
        return new RemoteConfigClient(executor, new ConfigSettings(context, name));
    }

    /** Fetches, then activates; the task's result is true when new values were activated. */
    @SuppressWarnings("unchecked")
    public Task<Boolean> fetchAndActivate() {
        Date now = new Date();
        return fetchHandler.fetchedConfigsCache.getFetchTask().continueWithTask(executor, last -> {
            ConfigContainer fetched = last.isSuccessful() ? last.getResult() : null;
            if (fetched != null && now.getTime() - fetched.fetchTime.getTime()
                    < settings.minimumFetchIntervalSeconds * 1000L) {
                return Tasks.forResult(new FetchResponse(2, null));
            }
            Task<String> id = installations.getId();
            Task<InstallationToken> token = installations.getToken();
            return Tasks.whenAllComplete(executor, id, token)
                    .continueWithTask(executor, new FetchResultHandler(fetchHandler, id, token, now));
        }).onSuccessTask(executor, fetch -> activate());
    }

    /** Activates the fetched values when they were fetched after the active ones; true if so. */
    public Task<Boolean> activate() {
        Task<ConfigContainer> fetchedTask = fetchHandler.fetchedConfigsCache.getFetchTask();
        Task<ConfigContainer> activeTask = activated.getFetchTask();
        return Tasks.whenAllComplete(executor, fetchedTask, activeTask).continueWithTask(executor, both -> {
            ConfigContainer fetched = fetchedTask.isSuccessful() ? fetchedTask.getResult() : null;
            ConfigContainer active = activeTask.isSuccessful() ? activeTask.getResult() : null;
            if (fetched == null || active != null && !fetched.fetchTime.after(active.fetchTime)) {
                return Tasks.forResult(false);
            }
            return activated.fetchConfigs(fetched).continueWith(executor, Task::isSuccessful);
        });
    }

    /** The string value of key: the activated one, else the default, else "". */
    public String getString(String key) {
        return parameters.getString(key);
    }
}
