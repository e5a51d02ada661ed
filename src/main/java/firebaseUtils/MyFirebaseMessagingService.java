/*
 * Receives push messages and reads the JSON string in the "message" data field. A payload that
 * parses is stored in shared preferences under "Notification" for the downloaded list to read,
 * while text that fails to parse, or parses to null, is shown directly as a notification.
 */
package firebaseUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import model.NotificationObject;

import utils.NotificationUtils;
import utils.SharePreferenceUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private static final int codeIntent = 1001;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String jsonData = remoteMessage.getData().get("message");
        try {
            // Gson returns null for null or empty input and throws on malformed JSON; both cases
            // end in showNotification with the raw text.
            NotificationObject notificationObject = new Gson().fromJson(jsonData, NotificationObject.class);
            if (notificationObject != null) {
                SharePreferenceUtils.saveSharedPreference(this, "Notification", jsonData);
            } else {
                NotificationUtils.showNotification(this, jsonData);
            }
        } catch (Exception e) {
            NotificationUtils.showNotification(this, jsonData);
        }
    }
}
