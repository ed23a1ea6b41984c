package tasks;

import java.util.List;

import p4.mb;

import u4.d1_2;
import u4.f1_2;

import y4.h_2;
import y4.i_2;
import y4.l_2;

public final class DelayedTaskRunner implements h_2, d1_2 {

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
  public i_2 f(Object obj) {
    // Ignores its input and always yields an already-completed TRUE.
    return l_2.e(Boolean.TRUE);
  }
}
