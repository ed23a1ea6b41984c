/*
 * Picasso target that puts a downloaded chart bitmap into the fragment's zoomable image view, sets
 * its zoom range from the screen width, and hides the progress bar. It keeps the bitmap it was
 * given, so a later failure or release() can take it off the view and recycle it. The minimum and
 * maximum zoom are written to ChartFragment.lastTouchX and lastTouchY, and ZoomTouchListener
 * compares the current zoom with lastTouchX to decide whether paging stays allowed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import binding.ChartBinding;

public final class ZoomBitmapCallback implements Target {
    /**
     * Last bitmap handed over; null when there is none or after it has been recycled.
     */
    public Bitmap bitmap;
    public final ChartFragment fragment;

    public ZoomBitmapCallback(ChartFragment chartFragment) {
        this.fragment = chartFragment;
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if (this.fragment.DEBUG) {
            StringBuilder builder = new StringBuilder("");
            builder.append(this.fragment.tab);
            builder.append(":onBitmapFailed");
            Log.d(ChartFragment.LOG_TAG, builder.toString());
        }
        ChartBinding chartBinding = this.fragment.binding;
        if (chartBinding != null) {
            // 4 is View.INVISIBLE: the bar is hidden but keeps its space.
            chartBinding.progressBar.setVisibility(4);
        }
        Bitmap currentBitmap = this.bitmap;
        // On failure, a previously loaded bitmap is taken off the image view, then recycled and
        // forgotten.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            // The image view is cleared before recycling so it never draws a recycled bitmap.
            if (chartBinding != null) chartBinding.touchImage.setImageDrawable(null);
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {
        if (this.fragment.DEBUG) {
            StringBuilder builder = new StringBuilder("");
            builder.append(this.fragment.tab);
            builder.append(":onBitmapLoaded");
            Log.d(ChartFragment.LOG_TAG, builder.toString());
        }
        // A null or recycled bitmap is ignored: the kept bitmap is not replaced and the progress
        // bar stays as it is.
        if (loadedBitmap == null || loadedBitmap.isRecycled()) {
            if (this.fragment.DEBUG) {
                StringBuilder builder = new StringBuilder("");
                builder.append(this.fragment.tab);
                builder.append(":Bitmap is NULL");
                Log.d(ChartFragment.LOG_TAG, builder.toString());
                return;
            }
            return;
        }
        // Kept even when the binding is gone, so release() can still recycle it.
        this.bitmap = loadedBitmap;
        ChartBinding chartBinding = this.fragment.binding;
        if (chartBinding != null) {
            int width = loadedBitmap.getWidth();
            if (this.fragment.DEBUG) {
                StringBuilder builder = new StringBuilder("iScreenWidth:");
                builder.append(this.fragment.screenWidth);
                builder.append(" imgWidth:");
                builder.append(width);
                Log.d(ChartFragment.LOG_TAG, builder.toString());
            }
            // The image starts fitted to the screen width and may be zoomed up to 3x
            ChartFragment chartFragment = this.fragment;
            // Float division keeps the fraction. A 1080 px screen and a 2160 px wide image give
            // 0.5, where int division would give 0.
            chartFragment.lastTouchX = ((float) chartFragment.screenWidth) / ((float) width);
            chartFragment.lastTouchY = 3.0f;
            if (chartFragment.DEBUG) {
                StringBuilder builder = new StringBuilder("zoomFactor:");
                builder.append(this.fragment.lastTouchX);
                Log.d(ChartFragment.LOG_TAG, builder.toString());
            }
            this.fragment.binding.touchImage.setImageBitmap(loadedBitmap);
            ChartFragment chartFragment2 = this.fragment;
            chartFragment2.binding.touchImage.setMinZoom(chartFragment2.lastTouchX);
            ChartFragment chartFragment3 = this.fragment;
            chartFragment3.binding.touchImage.setMaxZoom(chartFragment3.lastTouchY);
            if (this.fragment.DEBUG) {
                StringBuilder builder = new StringBuilder("minZoomValue:");
                builder.append(this.fragment.binding.touchImage.getMinZoom());
                Log.d(ChartFragment.LOG_TAG, builder.toString());
            }
            if (this.fragment.DEBUG) {
                StringBuilder builder = new StringBuilder("maxZoomValue:");
                builder.append(this.fragment.binding.touchImage.getMaxZoom());
                Log.d(ChartFragment.LOG_TAG, builder.toString());
            }
            ChartFragment chartFragment4 = this.fragment;
            // Starts at the minimum zoom. The second call keeps that scale and moves the focus to
            // 0,0, the image's top-left corner.
            chartFragment4.binding.touchImage.setZoom(chartFragment4.lastTouchX);
            TouchImageView touchImageView = this.fragment.binding.touchImage;
            touchImageView.setZoom(touchImageView.getCurrentZoom(), 0.0f, 0.0f);
            // Hidden only after the image and its zoom are in place.
            this.fragment.binding.progressBar.setVisibility(4);
        }
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    /**
     * Called by ChartFragment.onDestroy: the kept bitmap is recycled and forgotten, as on a failure.
     */
    public final void release() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        // Cleared even when the bitmap was already recycled, so a second call does nothing.
        this.bitmap = null;
    }
}
