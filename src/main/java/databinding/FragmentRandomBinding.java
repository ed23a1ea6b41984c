package databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The views of layout fragment_random that RandomBallFragment uses after inflating it; the root
 * it is given is the fragment's own rootLayout.
 */
public final class FragmentRandomBinding {
    public final FrameLayout adViewContainer;
    public final ToggleButton btnToggle;
    public final FrameLayout nativeAdViewContainer;
    public final SwipeRefreshLayout refreshLayout;

    public FragmentRandomBinding(RelativeLayout rootView, FrameLayout adViewContainer,
                                 ToggleButton btnToggle, FrameLayout nativeAdViewContainer,
                                 SwipeRefreshLayout refreshLayout) {
        this.adViewContainer = adViewContainer;
        this.btnToggle = btnToggle;
        this.nativeAdViewContainer = nativeAdViewContainer;
        this.refreshLayout = refreshLayout;
    }
}
