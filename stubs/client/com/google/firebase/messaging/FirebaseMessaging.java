// Stand-in for the Firebase Cloud Messaging client (com.google.firebase.messaging.FirebaseMessaging), which needs
// Google's servers and Play services. Tasks are those of the served play-services-tasks. getInstance() has no
// Context, so the install's token is kept in a static field, made once per process from a random UUID;
// the topics subscribed to are kept as FCM's server would (subscribedTopics()).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
    private static final Set<String> TOPICS = ConcurrentHashMap.newKeySet();

    public static Set<String> subscribedTopics() { return TOPICS; }

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    /** Fails, as FCM does, for a topic name outside [a-zA-Z0-9-_.~%]{1,900}. */
    public Task<Void> subscribeToTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9_.~%-]{1,900}")) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        TOPICS.add(topic);
        return Tasks.forResult(null);
    }

    public Task<String> getToken() { return Tasks.forResult(TOKEN); }
}
