/*
 * Tests LazyStringArrayList, which may hold elements as Strings, ByteStrings or byte arrays and
 * decodes them as UTF-8 when they are read. The first test shows that a well-formed element is
 * replaced by its decoded String on read, while malformed bytes are decoded with the replacement
 * character but stay stored raw. The second test covers the live unmodifiable view, the frozen
 * copy and the copy's capacity rule.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class LazyStringArrayListTest {

    @Test
    public void decodesOnReadAndCachesOnlyWellFormedText() {
        LazyStringArrayList list = new LazyStringArrayList(4);
        list.addByteString(new ByteString("grá".getBytes(StandardCharsets.UTF_8)));
        // A lone lead byte of a two-byte sequence.
        list.addByteString(new ByteString(new byte[]{(byte) 0xC3}));   // cut inside a character
        list.addByteString(new ByteString(new byte[0]));
        // Writes to the backing list, bypassing the add methods, to store raw byte arrays.
        list.list.add("ñ".getBytes(StandardCharsets.UTF_8));
        list.list.add(new byte[]{(byte) 0xFF});

        assertEquals("grá", list.get(0));
        assertTrue(list.getRaw(0) instanceof String);
        // Decoded with the replacement character, but the malformed ByteString stays in place.
        assertEquals("\uFFFD", list.get(1));
        assertTrue(list.getRaw(1) instanceof ByteString);
        assertEquals("", list.get(2));
        assertEquals("ñ", list.get(3));
        assertTrue(list.getRaw(3) instanceof String);
        // The lone 0xFF byte is decoded but not cached, as the next line shows.
        list.get(4);
        assertTrue(list.getRaw(4) instanceof byte[]);
        // a removed element is decoded for the return value
        assertEquals("\uFFFD", list.remove(1));
    }

    @Test
    public void frozenListsAndViewsRefuseChanges() {
        LazyStringArrayList list = new LazyStringArrayList(2);
        list.addAll(Arrays.asList("a", "b"));
        StringList view = list.asUnmodifiableList();
        assertThrows(UnsupportedOperationException.class, () -> view.add("c"));
        list.add(0, "z");
        assertEquals("z", view.get(0));   // the view is live

        // The copy is mutable until isMutable is cleared; after that asUnmodifiableList returns
        // the copy itself.
        LazyStringArrayList copy = (LazyStringArrayList) list.mutableCopyWithCapacity(5);
        copy.isMutable = false;
        assertSame(copy, copy.asUnmodifiableList());
        assertThrows(UnsupportedOperationException.class, () -> copy.set(0, "y"));
        assertThrows(UnsupportedOperationException.class, copy::clear);
        // The list holds three elements, so a capacity of 2 is rejected.
        assertThrows(IllegalArgumentException.class, () -> list.mutableCopyWithCapacity(2));
        assertThrows(UnsupportedOperationException.class, () -> list.getUnderlyingElements().clear());
    }
}
