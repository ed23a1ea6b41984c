/*
 * Stand-in for the ad SDK's banner size. Sizes are in dp.
 */
package banner;

public final class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);
    /** The size when the screen's size is not known. */
    public static final BannerSize INVALID = new BannerSize(0, 0);

    public final int width;
    public final int height;
    /** Set for a banner as wide as the screen. */
    public boolean fullWidth;

    public BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
