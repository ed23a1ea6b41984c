/*
 * Stand-in for the ad SDK's load error.
 */
package ads;

public final class LoadAdError {
    public final String message;
    public final String details;

    public LoadAdError(String message, String details) {
        this.message = message;
        this.details = details;
    }
}
