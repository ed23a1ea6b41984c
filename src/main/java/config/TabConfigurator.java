/*
 * Serves two roles through one untyped field. As a tab strategy, it treats the field as a
 * MainActivity and fills each tab from parallel arrays indexed by position. As a success
 * continuation, it treats the field as a FetchResponse and returns it as a completed task. Each
 * instance must be built with the object its role expects, or the cast fails.
 */
package config;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import net.gallatia.irishlotto.MainActivity;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class TabConfigurator implements SuccessContinuation, TabLayoutMediator.TabConfigurationStrategy {
  public final Object activity;

  @Override
  public final void onConfigureTab(TabLayout.Tab tab, int position) {
    MainActivity activity = (MainActivity) this.activity;
    // All three arrays are indexed by the same position, so they must match in length and order.
    // The tag set here is what TabSelectListener reads on selection.
    tab.setText(activity.getResources().getString(MainActivity.TAB_TITLE_IDS[position]));
    // Set the tab's icon and refresh its view.
    int iconId = MainActivity.TAB_ICON_IDS[position];
    tab.setIcon(iconId);
    tab.setTag(MainActivity.TAB_TITLES[position]);
  }

  public TabConfigurator(Object activity) {
    this.activity = activity;
  }

  @Override
  public final Task then(Object tasks) {
    // The previous task's result is ignored, and the stored response is passed on unchanged.
    ConfigFetchHandler.FetchResponse activity = (ConfigFetchHandler.FetchResponse) this.activity;
    return Tasks.forResult(activity);
  }
}
