package app.text;

import java.util.List;

/** A list of strings whose elements may also be kept in their encoded forms. */
public interface StringList extends List<String> {
  /** The element as stored: a String, a ByteString or a byte[]. */
  Object getRaw(int index);

  void addByteString(ByteString element);

  List<?> getUnderlyingElements();

  StringList asUnmodifiableList();
}
