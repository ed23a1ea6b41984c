/*
 * Stand-in for the ad SDK's ad request (the code also names it y2.e_2, banner.BannerRequest and
 * y2.AdLoadRequest; its builder y2.e_2.a_2). The stand-in asks no ad network, so a request
 * carries nothing.
 */
package ads;

public final class AdRequest {
    public AdRequest(Builder builder) {
    }

    public static final class Builder {
    }
}
