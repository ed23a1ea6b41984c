/*
 * List of strings whose slots may hold a String, a ByteString or a raw byte array, decoded to
 * String only when read. get decodes a slot and writes the String back when the bytes are valid
 * UTF-8, so later reads skip the decoding. set and remove return the decoded old value without
 * caching it. Every mutator calls ensureIsMutable first, and the add, remove and clear paths also
 * bump modCount. addAll from another StringList copies the raw elements instead of decoding them.
 */
package app.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/** An implementation of {@link StringList} on top of a {@link java.util.ArrayList}. */
public final class LazyStringArrayList extends AbstractProtobufList<String>
    implements StringList, RandomAccess {
  public final ArrayList<Object> list;

  static {
    new LazyStringArrayList(10).isMutable = false;
  }

  public LazyStringArrayList(int capacity) {
    this(new ArrayList<Object>(capacity));
  }

  public LazyStringArrayList(ArrayList<Object> list) {
    this.list = list;
  }

  @Override
  public String get(int index) {
    Object o = list.get(index);
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof ByteString) {
      ByteString bs = (ByteString) o;
      // An empty ByteString short-circuits to "" without decoding.
      String s = bs.size() == 0 ? "" : bs.toStringInternal(Internal.UTF_8);
      // Cache the decoded string only when it round-trips losslessly.
      if (bs.isValidUtf8()) {
        list.set(index, s);
      }
      return s;
    } else {
      // Any element that is neither a String nor a ByteString is taken to be a byte[]; any other
      // type fails with ClassCastException.
      byte[] ba = (byte[]) o;
      String s = new String(ba, Internal.UTF_8);
      // partialIsValidUtf8 returns 0 for complete valid UTF-8, so only then is the String cached.
      // Malformed bytes decode with replacement characters, so they are left raw and getRaw still
      // yields the original bytes.
      if (Utf8.processor.partialIsValidUtf8(0, ba.length, ba) == 0) {
        list.set(index, s);
      }
      return s;
    }
  }

  @Override
  public Object getRaw(int index) {
    return list.get(index);
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public String set(int index, String s) {
    ensureIsMutable();
    // The old element leaves the list, so it is decoded for the return value but never cached.
    Object o = list.set(index, s);
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof ByteString) {
      ByteString bs = (ByteString) o;
      return bs.size() == 0 ? "" : bs.toStringInternal(Internal.UTF_8);
    } else {
      return new String((byte[]) o, Internal.UTF_8);
    }
  }

  @Override
  public void add(int index, String element) {
    ensureIsMutable();
    list.add(index, element);
    modCount++;
  }

  @Override
  public void addByteString(ByteString element) {
    ensureIsMutable();
    list.add(element);
    modCount++;
  }

  @Override
  public boolean addAll(Collection<? extends String> c) {
    return addAll(size(), c);
  }

  @Override
  public boolean addAll(int index, Collection<? extends String> c) {
    ensureIsMutable();
    // When copying from another StringList, directly copy the underlying elements rather than
    // forcing each element to be decoded to a string.
    Collection<?> collection = c instanceof StringList ? ((StringList) c).getUnderlyingElements() : c;

    boolean ret = list.addAll(index, collection);
    modCount++;
    return ret;
  }

  @Override
  public List<?> getUnderlyingElements() {
    // This is a read-only view over the live backing list, so later changes to this list show
    // through it.
    return Collections.unmodifiableList(list);
  }

  @Override
  public String remove(int index) {
    ensureIsMutable();
    Object o = list.remove(index);
    modCount++;
    if (o instanceof String) {
      return (String) o;
    } else if (o instanceof ByteString) {
      ByteString bs = (ByteString) o;
      return bs.size() == 0 ? "" : bs.toStringInternal(Internal.UTF_8);
    } else {
      return new String((byte[]) o, Internal.UTF_8);
    }
  }

  @Override
  public void clear() {
    ensureIsMutable();
    list.clear();
    modCount++;
  }

  @Override
  public Internal.ProtobufList<String> mutableCopyWithCapacity(int capacity) {
    // A capacity below the current size could not hold the copied elements; for example, size 5
    // with capacity 3 throws.
    if (capacity < size()) {
      throw new IllegalArgumentException();
    }
    ArrayList<Object> newList = new ArrayList<>(capacity);
    // Copies the raw elements, so slots that have not been decoded stay undecoded in the new list.
    newList.addAll(list);
    return new LazyStringArrayList(newList);
  }

  @Override
  public StringList asUnmodifiableList() {
    // An already immutable list returns itself; a mutable one is wrapped so callers cannot change
    // it through the returned list.
    return isMutable ? new UnmodifiableStringList(this) : this;
  }
}
