/*
 * Stand-in for the ad SDK's settings, under the only name the code gives them: one per process
 * (b()), holding the request configuration (g), set under the lock e.
 */
package g3;

import y2.n_2;

public final class p2_2 {
    private static final p2_2 settings = new p2_2();

    public final Object e = new Object();
    public n_2 g;

    public static p2_2 b() {
        return settings;
    }
}
