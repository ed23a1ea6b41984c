package app.text;

import java.nio.charset.Charset;

/** An immutable sequence of bytes, such as an encoded string. */
public final class ByteString {
  private final byte[] bytes;

  public ByteString(byte[] bytes) {
    this.bytes = bytes.clone();
  }

  public int size() {
    return bytes.length;
  }

  public String toStringInternal(Charset charset) {
    return new String(bytes, charset);
  }

  public boolean isValidUtf8() {
    return Utf8.processor.partialIsValidUtf8(0, bytes.length, bytes) == 0;
  }
}
