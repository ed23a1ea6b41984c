/*
 * Shows a random lottery draw on seven ball views: six distinct numbers from 1 to 47 in sorted
 * order, then a bonus number that differs from all six. A toggle switches between spinning
 * animations and a fresh draw. onCreateView checks the layout and builds the binding.
 * onViewCreated sizes the balls, fills the shared numbered-ball cache, sets up the ads and calls
 * resetBalls. The cache and rootLayout must be ready before any animation or draw code runs,
 * because that code indexes both without checks. The banner ad is paused, resumed and destroyed
 * along with the fragment lifecycle.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import viewbinding.ViewBinder;
import config.AppConfig;
import databinding.FragmentRandomBinding;
import app.balls.BallImageMap;
import ads.ContentLoader;
import app.task.IndexedRunnable;
import ads.BannerAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

public class RandomBallFragment extends androidx.fragment.app.Fragment {
    public static final String TAG = RandomBallFragment.class.getName();

    public static final boolean DEBUG = AppConfig.debug;

    public androidx.fragment.app.FragmentActivity activity;

    /**
     * Ball views touched by prepareBallAnimation since the last stop; toggleAnimation empties it
     * when switching off.
     */
    public final ArrayList<ImageView> ballViews = new ArrayList<>();
    public final ArrayList<AnimationDrawable> animations = new ArrayList<>();
    /**
     * Static, so it is filled once per process and shared by every instance. Index n - 1 holds the
     * bitmap for ball n, 47 entries in all.
     */
    public static final ArrayList<BitmapDrawable> ballBitmaps = new ArrayList<>();
    /**
     * Pixel text size for the numbers drawn on the balls. A negative value falls back to half the
     * bitmap's smaller side.
     */
    public int fontSize;
    /**
     * Width and height in pixels given to each ball view when a draw is shown.
     */
    public int ballSize;
    public FragmentRandomBinding binding;
    public ViewGroup container;
    public BannerAdView adView;
    public ContentLoader nativeAd;
    /**
     * True from the moment the toggle starts the animations until they are stopped.
     */
    public boolean isSpinning = false;

    public MyApp app;
    public SharedPreferences prefs;
    public RelativeLayout rootLayout;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DEBUG) Log.d(TAG, "onCreate");
        app = MyApp.instance;
        prefs = app.prefs;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                        ViewGroup container,
                        Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreateView");
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_random, container, false);
        // Holds the last ID looked up, so that after a break the error message names the view that
        // was not found.
        int id;
        // Every required view must be present; otherwise report the first missing one
        missingView:
        {
            id = R.id.ad_view_container;
            FrameLayout adViewContainer = (FrameLayout) ViewBinder.findChildViewById(view, id);
            if (adViewContainer == null) break missingView;
            id = R.id.btnToggle;
            ToggleButton btnToggle = (ToggleButton) ViewBinder.findChildViewById(view, id);
            if (btnToggle == null) break missingView;
            id = R.id.imDrawBall1;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.imDrawBall2;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.imDrawBall3;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.imDrawBall4;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.imDrawBall5;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.imDrawBall6;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.imDrawBall7;
            if ((ImageView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.nativeAd_view_container;
            FrameLayout nativeAdViewContainer = (FrameLayout) ViewBinder.findChildViewById(view, id);
            if (nativeAdViewContainer == null) break missingView;
            id = R.id.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBinder.findChildViewById(view, id);
            if (refreshLayout == null) break missingView;
            id = R.id.scrollView1;
            if ((ScrollView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.tableRow3;
            if ((TableRow) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.textView1;
            if ((TextView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.textView2;
            if ((TextView) ViewBinder.findChildViewById(view, id) == null) break missingView;
            id = R.id.tvNotices;
            if ((TextView) ViewBinder.findChildViewById(view, id) == null) break missingView;

            // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
            RelativeLayout root = (RelativeLayout) view;
            binding = new FragmentRandomBinding(root, adViewContainer, btnToggle,
                    nativeAdViewContainer, refreshLayout);
            rootLayout = root;
            this.container = container;
            return rootLayout;
        }
        // Reached only through a break. For example, if tableRow3 is absent, id still holds
        // R.id.tableRow3, and the message names that resource.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onViewCreated");

        if (binding != null) {
            binding.refreshLayout.setOnRefreshListener(new RefreshHomeListener(this));
            // The toggle is unchecked before its listener is attached, so this reset does not
            // reach the new listener.
            binding.btnToggle.setChecked(false);
            binding.btnToggle.setOnCheckedChangeListener(new CheckedChangeListener(this));
        }

        // The base factor from resources is adjusted by the size name. computeBallSize then adds
        // one more slot. For example, a factor of 7 under "small" becomes 8 and is laid out as 9
        // slots.
        int sizeDefaultBall = getResources().getInteger(R.integer.BallScaleFactor_Small);
        int sizeBall = BallSizeCalculator.getInstance().scaleForSize(sizeDefaultBall);
        ballSize = BallSizeCalculator.computeBallSize(sizeBall, true);
        fontSize = (int) getResources().getDimension(R.dimen.BallFontSize);

        if (DEBUG) Log.d(TAG, "iDefaultBallSizeFactor" + sizeDefaultBall);
        if (DEBUG) Log.d(TAG, "iBallSizeFactor:" + sizeBall);
        if (DEBUG) Log.d(TAG, "iBallSize:" + ballSize);

        BallImageMap bm = BallImageMap.getInstance();

        // Runs only while the shared cache is empty, so later views reuse the numbered bitmaps
        // instead of decoding them again. The loop covers numbers 1 to 47, in order.
        if (ballBitmaps.isEmpty()) for (int i = 1; i < 48; i++) {
            String strBitmap = Integer.toString(i);
            int resId = bm.getBallResId("A", strBitmap);
            ArrayList<BitmapDrawable> m = ballBitmaps;
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), resId);
            // By  using the immutable image to create a mutable copy,
            // and then handle the mutable copy in a Canvas,
            // we can draw the number onto the ball image.
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setFakeBoldText(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeWidth(0);
            final int bitmapWidth = mBitmap.getWidth();
            final int bitmapHeight = mBitmap.getHeight();
            // Text size uses fontSize unless it is negative, in which case it falls back to half
            // the bitmap's smaller side.
            int defaultSize = Math.min(bitmapWidth, bitmapHeight) / 2;
            paint.setTextSize(fontSize >= 0 ? fontSize : defaultSize);

            final Canvas canvas = new Canvas(mBitmap);
            final Rect bounds = new Rect();
            // A new canvas clips to the whole bitmap, so these bounds give the bitmap's width and
            // height. The same Rect is then reused for the text bounds.
            canvas.getClipBounds(bounds);
            final int cHeight = bounds.height();
            final int cWidth = bounds.width();
            // LEFT replaces the earlier CENTER, because x below centres the text by hand from its
            // measured bounds. Under CENTER it would end up shifted left by half its width.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(strBitmap, 0, strBitmap.length(), bounds);
            // Example: a 100x100 canvas and text bounds with left 2, width 40, height 30 and
            // bottom 0 give x = 50 - 20 - 2 = 28 and y = 50 + 15 - 0 = 65. The glyphs then span
            // 30..70 across and 35..65 down, centred.
            float x = cWidth / 2f - bounds.width() / 2f - bounds.left;
            float y = cHeight / 2f + bounds.height() / 2f - bounds.bottom;
            canvas.drawText(strBitmap, x, y, paint);
            m.add(new BitmapDrawable(getResources(), mBitmap));
        }

        if (binding != null) {
            // adView outlives the view, being released only in onDestroy. A new view for the same
            // fragment therefore destroys the earlier banner before creating another.
            if (adView != null) adView.destroy();
            adView = new BannerAdView(activity);

            // A unit ID stored in preferences takes precedence; otherwise the ID from resources is
            // used.
            String sBannerID = prefs.getString(getString(R.string.random_id),
                    getString(R.string.AdMob_latest_ID));
            if (DEBUG) Log.d(TAG, "sBannerID:random_id:" + sBannerID);

            adView.setAdUnitId(sBannerID);
            // Posting delays the ad load until the container's message queue runs it, after this
            // method returns.
            binding.adViewContainer.post(new AdLoadRunnable(this));

            // The native ad is requested only when the "draw" preference is true; it defaults to
            // false.
            boolean nativeAdsSP = app.prefs.getBoolean("draw", false);
            if (DEBUG) Log.d(TAG, "nativeAdsSP:bDraw:" + nativeAdsSP);
            if (nativeAdsSP) {
                String s_native_random_id = prefs.getString(getString(R.string.nativeRandom_id),
                        getString(R.string.AdMob_native_latest_ID));
                binding.nativeAdViewContainer.post(new IndexedRunnable(1, this, s_native_random_id));
            }
        }

        // Shows a first draw straight away, so the ball views are not left empty.
        resetBalls();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (DEBUG) {
            Log.d(TAG, "====================" + TAG + "====================");
            Log.d(TAG, "onAttach");
        }
        // Kept for creating the banner and for resolving the package name in toggleAnimation. It
        // is null between onDetach and the next onAttach.
        activity = getActivity();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (DEBUG) Log.d(TAG, "onDetach");
        activity = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (DEBUG) Log.d(TAG, "onPause");
        if (adView != null) adView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (DEBUG) Log.d(TAG, "onResume");
        // Allows swiping again on the shared pager whenever this page comes back.
        if (AppConfig.viewPager != null) AppConfig.viewPager.setUserInputEnabled(true);
        if (adView != null) adView.resume();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (DEBUG) Log.d(TAG, "onDestroyView");
        if (adView != null) adView.removeAllViews();
        if (binding != null) {
            binding.adViewContainer.removeAllViews();
            binding.nativeAdViewContainer.removeAllViews();
            // Later code checks binding for null before touching views, so onViewCreated and
            // resetBalls do nothing to views once this has run.
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (DEBUG) Log.d(TAG, "onDestroy");

        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (rootLayout != null) rootLayout = null;
    }

    /**
     * Each call adds seven animations, one per ball view from imDrawBall1 to imDrawBall7. It also
     * adds those seven views to ballViews.
     */
    public final void fillAnimationList(ArrayList<AnimationDrawable> list) {
        list.add(prepareBallAnimation(R.id.imDrawBall1));
        list.add(prepareBallAnimation(R.id.imDrawBall2));
        list.add(prepareBallAnimation(R.id.imDrawBall3));
        list.add(prepareBallAnimation(R.id.imDrawBall4));
        list.add(prepareBallAnimation(R.id.imDrawBall5));
        list.add(prepareBallAnimation(R.id.imDrawBall6));
        list.add(prepareBallAnimation(R.id.imDrawBall7));
    }

    /**
     * The foreground image is cleared so the background animation is visible. The animation has
     * three frames, each picked independently from the 47 cached balls, so repeats are possible.
     * Each frame shows for 100 ms, and the 300 ms cycle repeats until stopped. nextInt(47) + 1 - 1
     * yields indexes 0 to 46.
     */
    public final AnimationDrawable prepareBallAnimation(int res) {
        AnimationDrawable ballAnimation = new AnimationDrawable();
        ImageView imageView = (ImageView) rootLayout.findViewById(res);
        imageView.setImageDrawable(null);
        imageView.setImageResource(0);
        for (int i = 0; i < 3; i++) {
            Drawable frame = ballBitmaps.get(new Random().nextInt(47) + 1 - 1);
            ballAnimation.addFrame(frame, 100);
        }
        imageView.setBackground(ballAnimation);
        ballViews.add(imageView);
        ballAnimation = (AnimationDrawable) imageView.getBackground();

        ballAnimation.setOneShot(false);

        return ballAnimation;
    }

    /**
     * On true, seven new animations are appended to list and everything in list is started. On
     * false, everything is stopped, list and ballViews are emptied and a new draw is shown.
     */
    public final void toggleAnimation(boolean state, ArrayList<AnimationDrawable> list) {
        if (state) {
            fillAnimationList(list);
            if (DEBUG) Log.d(TAG, "start clicked");
            for (AnimationDrawable animation : list) {
                animation.start();
            }
            isSpinning = true;
        } else {
            //this means that the toggle has just been switched off
            isSpinning = false;
            if (DEBUG) Log.d(TAG, "stop clicked");
            //we want to stop all animations
            for (AnimationDrawable animation : list) {
                animation.stop();
            }
            //we also want to reset the image views to empty
            for (ImageView ballView : ballViews) {
                // Each view is cleared of both its image and its background, so a stopped
                // animation frame cannot show through behind the new ball.
                ballView.setImageDrawable(null);
                ballView.setImageResource(0);
                ballView.setBackground(null);
            }
            // Both lists are emptied, so the next spin starts and keeps only its own seven.
            list.clear();
            ballViews.clear();
            //and display some random numbers
            Random random = new Random();
            //First, we take care of the first 6 numbers
            ArrayList<Integer> ballList = new ArrayList<>();
            Integer curValue;
            // Redraws whenever a number is already present, so the six are distinct. contains
            // compares Integer values with equals.
            for (int i = 0; i < 6; i++) {
                do {
                    curValue = random.nextInt(47) + 1;
                } while (ballList.contains(curValue));
                //This is to make sure that we won't have any duplicates
                ballList.add(curValue);
            }
            //we have our 6 numbers, we can sort them
            Collections.sort(ballList);
            //we want to add the bonus number to the end of the sorted list
            Integer bonusValue;
            // The bonus is drawn after sorting and differs from the six. Appended unsorted, it
            // always lands on imDrawBall7.
            Random bonusRandom = new Random();
            do {
                bonusValue = bonusRandom.nextInt(47) + 1;
            } while (ballList.contains(bonusValue));
            ballList.add(bonusValue);

            int iBallMargin = (int) getResources().getDimension(R.dimen.BallSpacing);

            // One square params object, with a left margin only, is shared by all seven views.
            TableRow.LayoutParams params = new TableRow.LayoutParams(ballSize, ballSize);
            params.setMargins(iBallMargin, 0, 0, 0);

            if (DEBUG) Log.d(TAG, "balls:" + ballList);

            //now, we have to display the balls on screen
            int index = 0;
            ImageView ballImageView;
            int resId_im;
            for (Integer ballNumber : ballList) {
                // ++index runs 1 to 7 over the seven numbers, naming imDrawBall1 to imDrawBall7.
                // Ball number 12, for example, shows ballBitmaps index 11.
                resId_im = getResources().getIdentifier("imDrawBall" + ++index,
                        "id", activity.getPackageName());
                ballImageView = (ImageView) rootLayout.findViewById(resId_im);
                ballImageView.setImageDrawable(ballBitmaps.get(ballNumber - 1));
                ballImageView.setAdjustViewBounds(true);
                ballImageView.setLayoutParams(params);
            }
            if (DEBUG) Log.d(TAG, "ballList:" + ballList);
        }
    }

    /**
     * Unchecks the toggle if a spin is running. It then builds seven animations and stops them at
     * once, which clears every ball view, empties both lists and shows a fresh draw. It does
     * nothing without a view binding.
     */
    public final void resetBalls() {
        if (binding == null) return;
        if (isSpinning) {
            binding.btnToggle.setChecked(false);
            isSpinning = false;
        }
        fillAnimationList(animations);
        toggleAnimation(false, animations);
    }


}
