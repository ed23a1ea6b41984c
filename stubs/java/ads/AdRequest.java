/*
 * Stand-in for the ad SDK's ad request and its builder. The stand-in asks no ad network, so a
 * request carries nothing.
 */
package ads;

public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static final class Builder {
    }
}
