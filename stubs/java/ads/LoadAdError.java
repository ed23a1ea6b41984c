/*
 * Stand-in for the ad SDK's load error (the code also names it y2.j_2 and ads.LoadFailure; its
 * message is read as s there).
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
