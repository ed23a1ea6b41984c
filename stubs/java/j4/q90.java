/*
 * Stand-in for the ad SDK's holder of its screen-size helper (b), under the only name the code
 * gives it.
 */
package j4;

public final class q90 {
    public static final fu1 b = new fu1();
}
