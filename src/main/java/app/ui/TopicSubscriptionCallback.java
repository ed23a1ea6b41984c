package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.gallatia.irishlotto.FCMMessagingService;

public final class TopicSubscriptionCallback implements y4.d_2 {
    public final FCMMessagingService service;

    public TopicSubscriptionCallback(FCMMessagingService service){
        this.service = service;
    }

    @Override
    public final void o(y4.i_2 task) {
        // When the task reports p(), RegistrationTask is posted to the main looper.
        if (task.p()) {
            if (this.service.debugMode)
                Log.d(FCMMessagingService.logTag, "FCM: FCM topic subscribed");
            RegistrationTask registrationTask = new RegistrationTask(service);
            Handler handler = new Handler(Looper.getMainLooper());
            // Runs the registration 3000 ms after the callback.
            long delay = 3000L;
            handler.postDelayed(registrationTask, delay);
        } else {
            // On the other path nothing is retried; a debug log is written only when debugMode is
            // on.
            if (this.service.debugMode)
                Log.d(FCMMessagingService.logTag, "FCM: FCM topic subscription FAILED");
        }
    }
}
