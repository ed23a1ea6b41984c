/*
 * Shared stateless instance with two roles: as a Supplier it returns FlagHolder's flag value cast
 * to int; as a success continuation it ignores its input and returns a completed Task holding
 * true.
 */
package tasks;

import java.util.function.Supplier;

import flags.FlagHolder;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DelayedTaskRunner implements SuccessContinuation, Supplier {

  public static final DelayedTaskRunner INSTANCE = new DelayedTaskRunner();

  @Override
  public Object get() {
    return (int) FlagHolder.supplier.get().value();
  }

  @Override
  public Task then(Object obj) {
    return Tasks.forResult(Boolean.TRUE);
  }
}
