/*
 * Stand-in for the ad SDK's screen-size helper, under the only name the code gives it
 * (j4.q90.b holds the one instance). MyApp.getAdSize takes it but calls nothing on it.
 */
package j4;

public final class fu1 {
}
