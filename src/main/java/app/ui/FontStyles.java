/*
 * Maps a font size code from 1 to 4 to a style resource and a display name, and maps a name back
 * to its code. It also has a check that allows only two codes, and a helper that returns a
 * read-only copy of a map. Each mapping throws on any input outside its known values, so callers
 * must pass only valid codes.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.gallatia.irishlotto.R;

public final class FontStyles {
    /**
     * The map is copied first, so later changes to the source map don't show through the returned
     * view.
     */
    public static Map unmodifiableCopy(HashMap map) {
        return Collections.unmodifiableMap(new HashMap(map));
    }

    /**
     * Returns 1 or 2 unchanged; any other value throws NullPointerException through throw null.
     */
    public static int validate(int i) {
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        throw null;
    }

    public static int getStyleResId(int i) {
        if (i == 1) {
            return R.style.FontStyle_Small;
        }
        if (i == 2) {
            return R.style.FontStyle_Medium;
        }
        if (i == 3) {
            return R.style.FontStyle_Large;
        }
        if (i == 4) {
            return R.style.FontStyle_XLarge;
        }
        throw null;
    }

    public static String getName(int i) {
        if (i == 1) {
            return "Small";
        }
        if (i == 2) {
            return "Medium";
        }
        if (i == 3) {
            return "Large";
        }
        if (i == 4) {
            return "xLarge";
        }
        throw null;
    }

    /**
     * Returns the same string as getName for every code.
     */
    public static String getLabel(int i) {
        if (i == 1) {
            return "Small";
        }
        if (i == 2) {
            return "Medium";
        }
        if (i == 3) {
            return "Large";
        }
        if (i == 4) {
            return "xLarge";
        }
        throw null;
    }

    /**
     * Reverses getName, so "Large" gives 3. Matching is case-sensitive, so "large" throws
     * IllegalArgumentException.
     */
    public static int valueOfName(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        } else if (name.equals("Small")) {
            return 1;
        } else {
            if (name.equals("Medium")) {
                return 2;
            }
            if (name.equals("Large")) {
                return 3;
            }
            if (name.equals("xLarge")) {
                return 4;
            }
            throw new IllegalArgumentException("No enum constant net.gallatia.irishlotto.FontStyle.".concat(name));
        }
    }
}
