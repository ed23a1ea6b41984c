/*
 * Reads (get, getRaw, size and getUnderlyingElements) pass straight to the wrapped list. Changes
 * inherited from AbstractList throw UnsupportedOperationException by default, as addByteString
 * does explicitly.
 */
package app.text;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/** Read-only view of a StringList; it follows later changes of the list it wraps. */
public final class UnmodifiableStringList extends AbstractList<String> implements StringList, RandomAccess {
  private final StringList list;

  public UnmodifiableStringList(StringList list) {
    this.list = list;
  }

  @Override
  public String get(int index) {
    return list.get(index);
  }

  @Override
  public Object getRaw(int index) {
    return list.getRaw(index);
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public void addByteString(ByteString element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public List<?> getUnderlyingElements() {
    // Returns the wrapped list's own element list as it comes, without a read-only wrapper.
    return list.getUnderlyingElements();
  }

  @Override
  public StringList asUnmodifiableList() {
    // Already read-only, so it returns itself instead of wrapping again.
    return this;
  }
}
