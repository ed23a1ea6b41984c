/*
 * Checks that FontStyles maps codes 1 to 4, their names and their style resources consistently,
 * and how unknown codes and names fail.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class FontStylesTest {

    @Test
    public void codesNamesAndStylesMatch() {
        Set<Integer> styles = new HashSet<>();
        // Each code gets back from its name, and the four codes give four different style
        // resources.
        for (int code = 1; code <= 4; code++) {
            assertEquals(code, FontStyles.valueOfName(FontStyles.getName(code)));
            styles.add(FontStyles.getStyleResId(code));
        }
        assertEquals(4, styles.size());
        // Name lookup is case-sensitive: "xLarge" gives 4, while "XLarge" throws below.
        assertEquals(4, FontStyles.valueOfName("xLarge"));
        assertEquals(2, FontStyles.validate(2));
    }

    @Test
    public void unknownCodesAndNamesThrow() {
        assertThrows(NullPointerException.class, () -> FontStyles.getStyleResId(5));
        // validate accepts 2 but throws for 3, although 3 maps to a name above.
        assertThrows(NullPointerException.class, () -> FontStyles.validate(3));
        assertThrows(NullPointerException.class, () -> FontStyles.valueOfName(null));
        assertThrows(IllegalArgumentException.class, () -> FontStyles.valueOfName("XLarge"));
    }
}
