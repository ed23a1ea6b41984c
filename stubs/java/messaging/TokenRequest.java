/*
 * Stand-in for Firebase Cloud Messaging's token request: run on FirebaseMessaging.tokenExecutor,
 * it answers the request with the token made on the device.
 */
package messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenRequest implements Runnable {
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource<String> source;

    public TokenRequest(FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(messaging.token);
    }
}
