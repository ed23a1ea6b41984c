/*
 * Clears any notification delegate on the given NotificationManager by setting it to null.
 */
package notifications;

import android.app.NotificationManager;

public final class NotificationHelper {

  public static void clearNotificationDelegate(NotificationManager notificationManager) {
    notificationManager.setNotificationDelegate(null);
  }

}
