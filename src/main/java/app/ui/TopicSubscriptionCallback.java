/*
 * Handles the result of an FCM topic subscription task. On success it schedules a RegistrationTask
 * for the service 3000 ms later; on failure it does nothing beyond logging, so the subscription is
 * not retried. Both log lines appear only when the service's debugMode flag is set.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import net.gallatia.irishlotto.FCMMessagingService;

public final class TopicSubscriptionCallback implements OnCompleteListener<Void> {
    public final FCMMessagingService service;

    public TopicSubscriptionCallback(FCMMessagingService service){
        this.service = service;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        // When the task succeeds, RegistrationTask is posted to the main looper.
        if (task.isSuccessful()) {
            if (this.service.debugMode)
                Log.d(FCMMessagingService.LOG_TAG, "FCM: FCM topic subscribed");
            RegistrationTask registrationTask = new RegistrationTask(service);
            // A Handler on the main looper runs the task on the UI thread, whatever thread
            // delivered this completion.
            Handler handler = new Handler(Looper.getMainLooper());
            long delay = 3000L;
            handler.postDelayed(registrationTask, delay);
        } else {
            if (this.service.debugMode)
                Log.d(FCMMessagingService.LOG_TAG, "FCM: FCM topic subscription FAILED");
        }
    }
}
