/*
 * Stand-in for Firebase Cloud Messaging's topic subscription step: given the subscriber, it
 * subscribes it to the topic, which completes at once.
 */
package messaging;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public final class TopicRequest implements SuccessContinuation<FirebaseMessaging, Void> {
    public final String topic;

    public TopicRequest(String topic) {
        this.topic = topic;
    }

    @Override
    public Task<Void> then(FirebaseMessaging messaging) {
        messaging.topics.add(topic);
        return Tasks.forResult(null);
    }
}
