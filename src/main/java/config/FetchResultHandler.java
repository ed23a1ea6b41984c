/*
 * Runs after the installation ID and auth token tasks. It ignores the task it is chained on and
 * reads those two directly. If either did not succeed, it fails with a
 * RemoteConfigClientException, checking the ID first; an unfinished task counts as unsuccessful.
 * Otherwise it fetches with both values and the fetch time. Any RemoteConfigException from the
 * fetch becomes a failed task instead of being thrown.
 */
package config;

import java.util.Date;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler.FetchResponse;

import installations.InstallationToken;
import remoteconfig.RemoteConfigClientException;
import remoteconfig.RemoteConfigException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Fetches configs once the installation ID and auth token tasks have succeeded. */
public final class FetchResultHandler implements Continuation {
  /**
   * Supplies the fetch call, the fetched-configs store and the executor for the follow-up step.
   */
  public final ConfigFetchHandler cache;
  public final Task installationIdTask;
  public final Task authTokenTask;
  public final Date fetchTime;

  public FetchResultHandler(ConfigFetchHandler cache, Task installationIdTask,
      Task authTokenTask, Date fetchTime) {
    this.cache = cache;
    this.installationIdTask = installationIdTask;
    this.authTokenTask = authTokenTask;
    this.fetchTime = fetchTime;
  }

  @Override
  public final Object then(Task task) {
    String iid;
    String authToken;
    Task continuationTask;

    if (!installationIdTask.isSuccessful()) {
      return Tasks.forException(
              new RemoteConfigClientException(
                      "Firebase Installations failed to get installation ID for fetch.",
                      installationIdTask.getException()));
    }

    if (!authTokenTask.isSuccessful()) {
      return Tasks.forException(
              new RemoteConfigClientException(
                      "Firebase Installations failed to get installation auth token for fetch.",
                      authTokenTask.getException()));
    }

    iid = (String) installationIdTask.getResult();
    // The token task's result is an InstallationToken, and only its token string is passed on.
    authToken = ((InstallationToken) authTokenTask.getResult()).getToken();

    try {
      FetchResponse fetch = cache.fetch(iid, authToken, fetchTime);
      // When fetch.status is nonzero the result completes at once. Otherwise fetch.fetchedConfigs is
      // stored first, and TabConfigurator yields this same fetch once the store succeeds.
      if (fetch.status != 0) {
        continuationTask = Tasks.forResult(fetch);
      } else {
        // onSuccessTask runs only on success. If storing fails, the returned task fails with that
        // error and TabConfigurator never runs.
        continuationTask = cache.fetchedConfigsCache.fetchConfigs(fetch.fetchedConfigs)
            .onSuccessTask(cache.executor, new TabConfigurator(fetch));
      }

      return continuationTask;
    } catch (RemoteConfigException e) {
      // Only RemoteConfigException is turned into a failed task here; other exceptions are not
      // handled in this method.
      return Tasks.forException(e);
    }
  }
}
