/*
 * Holds five views of the chart page as final fields, each stored once from the constructor
 * argument of the same name.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ortiz.touchview.TouchImageView;

/** The views of layout fragment_chart that ChartFragment and its listeners use. */
public final class ChartBinding {
    public final RelativeLayout root;
    public final FrameLayout adContainer;
    public final TouchImageView touchImage;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Each argument goes into its field with no check, so a null view shows up only when something
     * later uses that field.
     */
    public ChartBinding(RelativeLayout root, FrameLayout adContainer, TouchImageView touchImage,
            ProgressBar progressBar, SwipeRefreshLayout refreshLayout) {
        this.root = root;
        this.adContainer = adContainer;
        this.touchImage = touchImage;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
    }
}
