package util;

/** Download addresses made of a base, a variable part and a suffix. */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String build(String base, String part, String suffix) {
        return base + part + suffix;
    }
}
