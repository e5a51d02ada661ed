/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which the registry
 * does not serve. Messages arrive as the messaging host delivers them: a RemoteMessage handed to
 * the service's onMessageReceived.
 */
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message's data: key and value pairs.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
