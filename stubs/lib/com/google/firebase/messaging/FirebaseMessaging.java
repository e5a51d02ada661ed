/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which the registry
 * does not serve. Messages arrive as the messaging host delivers them: a RemoteMessage handed to
 * the service's onMessageReceived.
 */
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the topics this app instance is subscribed to.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
