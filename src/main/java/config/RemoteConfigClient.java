/*
 * Reads config containers in the background and stores new ones, using an executor and settings.
 * getFetchTask caches one read task and gives it to every caller until it fails. fetchConfigs
 * stores a container, then uses ConfigUpdateContinuation to replace the cached task with one
 * already holding that container. awaitTask blocks the calling thread on any task, using a latch
 * released by success, failure or cancellation.
 */
package config;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import executors.ListenerExecutor;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Reads and stores config containers; callers share the cached read task. */
public final class RemoteConfigClient {

  public final ExecutorService executor;
  /**
   * Guarded by this object's monitor, and null until the first read or store.
   */
  public Task<ConfigContainer> lastTask;

  public final ConfigSettings settings;

  public static final HashMap cache;

  /**
   * Runs the latch listeners and is shared by every awaitTask call.
   */
  public static final ListenerExecutor lock;

  public final synchronized Task<ConfigContainer> getFetchTask() {
        // Reuse the cached read unless it is missing or completed unsuccessfully.
        if (lastTask == null || lastTask.isComplete() && !lastTask.isSuccessful()) {

            // A cancelled task also counts as unsuccessful, so it is replaced by a fresh read. A
            // running or succeeded task is shared by concurrent callers.
            this.lastTask = Tasks.call(executor, new ReadConfigCallable(settings));
        }

        return lastTask;
  }

  public static Object awaitTask(Task task, TimeUnit timeUnit)
      throws InterruptedException, ExecutionException, TimeoutException {
    TaskLatch taskLatch = new TaskLatch<>();

    task.addOnSuccessListener(lock, taskLatch);
    task.addOnFailureListener(lock, taskLatch);
    task.addOnCanceledListener(lock, taskLatch);

    // The wait is fixed at 5 units of timeUnit. With TimeUnit.SECONDS, it blocks for up to 5
    // seconds.
    boolean completed = taskLatch.latch.await(5L, timeUnit);

    if (!completed) {
      throw new TimeoutException("Task await timed out.");
    }
    // Reached only after a listener has fired. A cancelled task has no exception, so it produces
    // an ExecutionException with a null cause.
    if (task.isSuccessful()) {
      return task.getResult();
    }
    throw new ExecutionException(task.getException());
  }

  public static final class TaskLatch<TResult>
      implements OnSuccessListener<TResult>, OnFailureListener, OnCanceledListener {
    /**
     * One count is enough because a task reports exactly one outcome, whichever listener receives
     * it.
     */
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void onCanceled() {
      this.latch.countDown();
    }

    @Override
    public final void onSuccess(TResult t) {
      this.latch.countDown();
    }

    @Override
    public final void onFailure(Exception exc) {
      this.latch.countDown();
    }
  }

  public final Task<ConfigContainer> fetchConfigs(ConfigContainer config) {
    // The store runs on the executor first. The cached task is replaced only if the store
    // succeeds, and the returned task yields the same container.
    return Tasks.call(executor, new StoreConfigCallable(this, config))
            .onSuccessTask(this.executor, new ConfigUpdateContinuation(this, config));
  }

  public RemoteConfigClient(ExecutorService executor, ConfigSettings settings) {
    this.executor = executor;
    this.settings = settings;
    this.lastTask = null;
  }

  static {
    cache = new HashMap<>();

    lock = new ListenerExecutor();
  }
}
