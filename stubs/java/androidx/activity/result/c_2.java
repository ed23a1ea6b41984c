/*
 * Stand-in for the ad SDK's full-screen content callback, under the only name the code gives it.
 * FullScreenAd calls o() when the ad shows, k() when it is dismissed and m() when it cannot show.
 */
package androidx.activity.result;

public abstract class c_2 {
    public void k() {
    }

    public void m() {
    }

    public void o() {
    }
}
