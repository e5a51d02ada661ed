/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), which the registry
 * does not serve. Messages arrive as the messaging host delivers them: a RemoteMessage handed to
 * the service's onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages; subclasses handle them in onMessageReceived.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
