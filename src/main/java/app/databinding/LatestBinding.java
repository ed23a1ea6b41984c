/*
 * Holds the views of the latest-results page as final fields, each set once from the constructor
 * argument of the same name. BannerLoadTask, NativeAdLoadTask and RefreshListener read fields with
 * these names through fragment.binding, and each checks that the binding is not null first.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The views of layout fragment_latest that LatestFragment fills (it looks them up itself). */
public final class LatestBinding {
    public final RelativeLayout rootView;
    public final TableLayout plus1PrizeTable, plus2PrizeTable;
    /**
     * AdInitializer empties adViewContainer before adding the banner. NativeAdLoadTask adds the
     * native ad view to nativeAdViewContainer without emptying it first.
     */
    public final FrameLayout adViewContainer, nativeAdViewContainer;
    public final TableLayout prizeTable;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TableLayout tlBallDrawOrderResult, tlBallResult;
    public final TableLayout tlPlus1BallDrawOrderResult, tlPlus1BallResult;
    public final TableLayout tlPlus2BallDrawOrderResult, tlPlus2BallResult;
    public final TextView tvDraw, tvNotices, tvRaffle;

    /**
     * Nine of the seventeen parameters are TableLayouts and three are TextViews, so two of them
     * passed in swapped order still compile. The caller must keep this exact order. Each argument
     * is stored as given, with no null check.
     */
    public LatestBinding(RelativeLayout rootView,
            TableLayout plus1PrizeTable, TableLayout plus2PrizeTable, FrameLayout adViewContainer, FrameLayout nativeAdViewContainer,
            TableLayout prizeTable, ProgressBar progressBar, SwipeRefreshLayout refreshLayout, TableLayout tlBallDrawOrderResult, TableLayout tlBallResult,
            TableLayout tlPlus1BallDrawOrderResult, TableLayout tlPlus1BallResult, TableLayout tlPlus2BallDrawOrderResult, TableLayout tlPlus2BallResult,
            TextView tvDraw, TextView tvNotices, TextView tvRaffle) {
        this.rootView = rootView;
        this.plus1PrizeTable = plus1PrizeTable;
        this.plus2PrizeTable = plus2PrizeTable;
        this.adViewContainer = adViewContainer;
        this.nativeAdViewContainer = nativeAdViewContainer;
        this.prizeTable = prizeTable;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.tlBallDrawOrderResult = tlBallDrawOrderResult;
        this.tlBallResult = tlBallResult;
        this.tlPlus1BallDrawOrderResult = tlPlus1BallDrawOrderResult;
        this.tlPlus1BallResult = tlPlus1BallResult;
        this.tlPlus2BallDrawOrderResult = tlPlus2BallDrawOrderResult;
        this.tlPlus2BallResult = tlPlus2BallResult;
        this.tvDraw = tvDraw;
        this.tvNotices = tvNotices;
        this.tvRaffle = tvRaffle;
    }
}
