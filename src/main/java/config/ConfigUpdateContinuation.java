/*
 * Continues a successful store task started by RemoteConfigClient.fetchConfigs. The incoming
 * result is cast to Void and not otherwise used.
 */
package config;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Caches the container as the client's current task, then passes it on. */
public final class ConfigUpdateContinuation implements SuccessContinuation {
  public final RemoteConfigClient client;
  public final boolean applyResult;
  public final ConfigContainer config;

  public ConfigUpdateContinuation(RemoteConfigClient client, ConfigContainer config) {
    this.client = client;
    // This constructor always sets the flag to true, so the cached task is always replaced.
    applyResult = true;
    this.config = config;
  }

  @Override
  public final Task then(Object task) {
    Void result = (Void) task;
    if (applyResult) {
      // Locks the client, which is the monitor getFetchTask synchronizes on, so this swap cannot
      // interleave with that method's check-and-replace.
      synchronized (client) {
        client.lastTask = Tasks.forResult(config);
      }
    }
    return Tasks.forResult(config);
  }
}
