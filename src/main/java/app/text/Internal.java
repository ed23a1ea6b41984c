package app.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.RandomAccess;

public final class Internal {
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  /** A list that can copy itself into a new mutable list with room for more elements. */
  public interface ProtobufList<E> extends List<E>, RandomAccess {
    ProtobufList<E> mutableCopyWithCapacity(int capacity);
  }
}
