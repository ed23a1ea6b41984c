/*
 * Stand-in for TouchImageView (com.ortiz.touchview), the zoomable ImageView of the chart tab, which
 * no registry here serves. The zoom is the scale from the picture's pixels to the view's, kept
 * between the minimum and maximum zoom, and the picture is drawn through the image matrix at that
 * scale. Two fingers pinch-zoom around their focus, one finger moves a picture larger than the view;
 * the app's own touch listener still sees every event.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private float zoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    /** The picture's point (0..1 of its width and height) shown at the view's centre. */
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    /** Where the picture's top left corner is drawn, in view pixels. */
    private float left;
    private float top;
    private float lastX;
    private float lastY;
    private final ScaleGestureDetector scaler;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Drawable picture = getDrawable();
                if (picture == null) {
                    return false;
                }
                // the picture's pixel under the fingers stays under them
                float x = (detector.getFocusX() - left) / zoom;
                float y = (detector.getFocusY() - top) / zoom;
                float scale = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                setZoom(scale, (getWidth() / 2f - detector.getFocusX() + x * scale) / (picture.getIntrinsicWidth() * scale),
                        (getHeight() / 2f - detector.getFocusY() + y * scale) / (picture.getIntrinsicHeight() * scale));
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    /** Zooms around the picture's centre. */
    public void setZoom(float scale) {
        setZoom(scale, 0.5f, 0.5f);
    }

    /** Zooms and brings the picture's point (focusX, focusY), each 0..1, as near the centre as it goes. */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(minZoom, Math.min(maxZoom, scale));
        this.focusX = focusX;
        this.focusY = focusY;
        placePicture();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        placePicture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePicture();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        Drawable picture = getDrawable();
        int action = event.getActionMasked();
        // the finger that stays when another is lifted
        int finger = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaler.isInProgress() && picture != null) {
            setZoom(zoom, focusX - (event.getX() - lastX) / (picture.getIntrinsicWidth() * zoom),
                    focusY - (event.getY() - lastY) / (picture.getIntrinsicHeight() * zoom));
        }
        lastX = event.getX(finger);
        lastY = event.getY(finger);
        super.dispatchTouchEvent(event);
        return true;
    }

    private void placePicture() {
        Drawable picture = getDrawable();
        // the constructor may show a picture before the fields are set
        if (picture == null || scaler == null || getWidth() == 0) {
            return;
        }
        float width = picture.getIntrinsicWidth() * zoom;
        float height = picture.getIntrinsicHeight() * zoom;
        left = place(getWidth(), width, focusX);
        top = place(getHeight(), height, focusY);
        focusX = (getWidth() / 2f - left) / width;
        focusY = (getHeight() / 2f - top) / height;
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        matrix.postTranslate(left, top);
        setImageMatrix(matrix);
    }

    /** A side smaller than the view is centred; a larger one covers the view with no gap. */
    private static float place(float view, float size, float focus) {
        if (size <= view) {
            return (view - size) / 2;
        }
        return Math.max(view - size, Math.min(0, view / 2 - focus * size));
    }
}
