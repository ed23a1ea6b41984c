package app.text;

import java.util.AbstractList;

/** A list that can be frozen: once isMutable is false, every change throws. */
public abstract class AbstractProtobufList<E> extends AbstractList<E> implements Internal.ProtobufList<E> {
  public boolean isMutable = true;

  protected void ensureIsMutable() {
    if (!isMutable) {
      throw new UnsupportedOperationException();
    }
  }
}
