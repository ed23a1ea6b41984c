/*
 * Stand-in for Firebase Remote Config's entry point (the only name the code gives it), built on
 * the app's config/ client: the defaults (f), the fetched and the activated values are each a
 * RemoteConfigClient keeping its values in a file of the app's files dir, and values are looked up
 * by ConfigParameterHandler as ConfigValues. b() (fetch and activate) fetches through
 * FetchResultHandler from the app's data server, unless the last fetch is more recent than the
 * minimum fetch interval of the settings (i_2) that a_2 sets.
 */
package g8;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.internal.a_2.a_3;

import java.util.Date;
import java.util.concurrent.ExecutorService;

import config.ConfigContainer;
import config.ConfigParameterHandler;
import config.ConfigSettings;
import config.FetchResultHandler;
import config.RemoteConfigClient;
import installations.InstallationToken;

public final class d_2 {
    /** The application context. */
    public final Context a;
    /** The background executor. */
    public final ExecutorService c;
    /** The defaults. */
    public final RemoteConfigClient f;
    public final RemoteConfigClient activated;
    /** Fetches from the data server into its fetched values, e. */
    public final com.google.firebase.remoteconfig.internal.a_2 fetchHandler;
    public final ConfigParameterHandler parameters;
    public final FirebaseInstallations installations;
    public volatile i_2 settings = new i_2(new i_2.a_2());

    public d_2(Context context, String namespace, ExecutorService executor,
            FirebaseInstallations installations) {
        a = context;
        c = executor;
        this.installations = installations;
        f = client(namespace + "_defaults");
        activated = client(namespace + "_activate");
        fetchHandler = new com.google.firebase.remoteconfig.internal.a_2(
                context, executor, client(namespace + "_fetch"));
        parameters = new ConfigParameterHandler(activated, f);
    }

    private RemoteConfigClient client(String name) {
        return new RemoteConfigClient(c, new ConfigSettings(a, name));
    }

    /** Fetches, then activates; the task's result is true when new values were activated. */
    @SuppressWarnings("unchecked")
    public Task<Boolean> b() {
        Date now = new Date();
        return fetchHandler.e.getFetchTask().continueWithTask(c, last -> {
            ConfigContainer fetched = last.isSuccessful() ? last.getResult() : null;
            if (fetched != null && now.getTime() - fetched.fetchTime.getTime()
                    < settings.minimumFetchIntervalSeconds * 1000L) {
                return Tasks.forResult(new a_3(2, null));
            }
            Task<String> id = installations.getId();
            Task<InstallationToken> token = installations.getToken();
            return Tasks.whenAllComplete(c, id, token)
                    .continueWithTask(c, new FetchResultHandler(fetchHandler, id, token, now));
        }).onSuccessTask(c, fetch -> a());
    }

    /** Activates the fetched values when they were fetched after the active ones; true if so. */
    public Task<Boolean> a() {
        Task<ConfigContainer> fetchedTask = fetchHandler.e.getFetchTask();
        Task<ConfigContainer> activeTask = activated.getFetchTask();
        return Tasks.whenAllComplete(c, fetchedTask, activeTask).continueWithTask(c, both -> {
            ConfigContainer fetched = fetchedTask.isSuccessful() ? fetchedTask.getResult() : null;
            ConfigContainer active = activeTask.isSuccessful() ? activeTask.getResult() : null;
            if (fetched == null || active != null && !fetched.fetchTime.after(active.fetchTime)) {
                return Tasks.forResult(false);
            }
            return activated.fetchConfigs(fetched).continueWith(c, Task::isSuccessful);
        });
    }

    /** The string value of key: the activated one, else the default, else "". */
    public String d(String key) {
        return parameters.getString(key);
    }
}
