/*
 * Works out how many pixels wide each lottery ball should be from the screen width, and nudges a
 * ball-count factor up or down by the size name. The one shared instance is created on first use
 * by getInstance. Callers first pass a factor through scaleForSize, then turn the result into a
 * pixel size with computeBallSize.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import config.AppConfig;

import net.gallatia.irishlotto.MyApp;
import net.gallatia.irishlotto.R;

public final class BallSizeCalculator {
    public static final String TAG = BallSizeCalculator.class.getName();

    public static final boolean DEBUG = AppConfig.debug;

    public String sizeName;

    public static BallSizeCalculator getInstance() {
        if (null == instance) {
            instance = new BallSizeCalculator();
            if (DEBUG) Log.d(TAG, "Create new instance");
        }

        return instance;
    }

    /**
     * Counts one margin per ball and splits the rest of the width evenly. isGroup adds one more
     * slot. Example: width 1080, margin 8, 7 balls with isGroup gives (1080 - 8*8) / 8 = 127. A
     * count of zero without isGroup divides by zero.
     */
    public static int computeBallSize(int numberBalls, boolean isGroup) {
        int BALL_SIZE_MARGIN = (int) MyApp.instance.getResources().getDimension(R.dimen.BallSpacing);

        WindowManager wm = (WindowManager) MyApp.instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (isGroup) numberBalls++;
        return (size.x - BALL_SIZE_MARGIN * numberBalls) / numberBalls;
    }

    public static BallSizeCalculator instance;


    /**
     * sizeName must be set first, because a switch on a null String throws NullPointerException.
     * "small" makes the count one larger, so the balls come out smaller. "large" makes it one
     * smaller, and any other name leaves it unchanged.
     */
    public final int scaleForSize(int i) {
        int i2;
        switch (sizeName) {
            case "small":
                i2 = i + 1;
                break;
            case "large":
                i2 = i - 1;
                break;
            default:
                return i;
        }
        return i2;
    }
}
