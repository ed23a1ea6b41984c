package util;

/** Addresses joined from their parts, left open for more parts. */
public final class UrlConcatenator {
    private UrlConcatenator() {
    }

    public static StringBuilder join(String... parts) {
        StringBuilder url = new StringBuilder();
        for (String part : parts) {
            url.append(part);
        }
        return url;
    }
}
