package tasks;

import java.util.List;

import p4.mb;

import u4.d1_2;
import u4.f1_2;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DelayedTaskRunner implements SuccessContinuation, d1_2 {

  /**
   * Stateless shared instance.
   */
  public static final DelayedTaskRunner INSTANCE = new DelayedTaskRunner();

  @Override
  public Object zza_2() {
    List list = f1_2.a;
    return (int) mb.r.zza_2().a();
  }

  @Override
  public Task then(Object obj) {
    // Ignores its input and always yields an already-completed TRUE.
    return Tasks.forResult(Boolean.TRUE);
  }
}
