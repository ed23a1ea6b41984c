package app.text;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;

/** Checks byte ranges for well-formed UTF-8. */
public final class Utf8 {
  public static final Utf8 processor = new Utf8();

  /**
   * Returns 0 when bytes[index..limit) is complete, well-formed UTF-8, and -1 when it is malformed
   * or ends inside a character.
   */
  public int partialIsValidUtf8(int index, int limit, byte[] bytes) {
    try {
      Internal.UTF_8.newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(bytes, index, limit - index));
      return 0;
    } catch (CharacterCodingException e) {
      return -1;
    }
  }
}
