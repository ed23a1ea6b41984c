package config;

import android.view.Menu;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Values shared by the whole app: written in one place, read by the screens.
 */
public final class AppConfig {
    /** Set by MyApp.onCreate from the debuggable flag. */
    public static boolean debug = false;
    /** Kept up to date by NetworkStateCallback. */
    public static boolean networkAvailable = false;
    /** Base address of the app's data server; each download path is appended to it. */
    public static String serverUrl = "https://apps.example";
    /** The main pager, set by MainActivity. */
    public static ViewPager2 viewPager;
    /** The options menu, set by MainActivity.onCreateOptionsMenu. */
    public static Menu menu;
    /** Title of the selected main tab (MainActivity.TAB_TITLES). */
    public static String currentTab;
    /** Tag of the selected chart sub-tab ("10", "20", "40", "100"). */
    public static String currentTag;
    /** Tag of the selected analysis sub-tab. */
    public static String selectedTab;
    public static boolean rewardedAdLoaded = false;
}
