package app.ui;

/**
 * Builds an ad request and places fragment.adView in the ad container; does nothing while
 * fragment.binding is null.
 */
public final class AdLoadRunnable implements Runnable {
    public final RandomBallFragment fragment;

    public AdLoadRunnable(RandomBallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final RandomBallFragment fragment = this.fragment;
        if (fragment.binding != null) {
            y2.e_2.a_2 adBuilder = new y2.e_2.a_2();
            final y2.e_2 adRequest = new y2.e_2(adBuilder);
            final y2.f_2 adSize = fragment.adSizeProvider.getAdSize();
            // Query the size and set the size in the request.
            fragment.adView.setAdSize(adSize);
            fragment.adView.b(adRequest);
            // Emptied first so repeated runs leave exactly one banner in the container.
            fragment.binding.adViewContainer.removeAllViews();
            fragment.binding.adViewContainer.addView(fragment.adView);
        }
    }
}
