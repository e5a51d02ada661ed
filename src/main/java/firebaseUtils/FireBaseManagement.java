/*
 * Static helpers wrap Firebase services: push topic subscription, writing song records to the
 * realtime database, and a one-time read of a remote config node whose flag is copied into shared
 * preferences. The methods share no state. Each gets its own Firebase singleton, except
 * writeNewSong, which takes the database reference from the caller.
 */
package firebaseUtils;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.UUID;

import model.Config;

import utils.SharePreferenceUtils;

public class FireBaseManagement {

    public static void subscribeTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        FirebaseMessaging.getInstance().subscribeToTopic("changeLink");
        FirebaseMessaging.getInstance().subscribeToTopic("test3");
    }

    public static void unSubscribeTopic() {
        FirebaseMessaging.getInstance().unsubscribeFromTopic("test1");
    }

    public static void writeNewSong(String url, String fileUrl, String title, String doc, String twitterLink ,  DatabaseReference mDatabase) {
        SingParse singParse = new SingParse();
        singParse.setLinkFile(fileUrl);
        singParse.setUrl(url);
        singParse.setSourceDoc(doc);
        singParse.setTittle(title);
        singParse.setTwitterLink(twitterLink);
        // Each call stores the record under a new random UUID key, so writing the same song twice
        // creates two separate entries instead of overwriting one.
        mDatabase.child("songsv5").child(UUID.randomUUID().toString()).setValue(singParse);
    }

    public static void setupConfig(final Context context) {
        DatabaseReference mPostReference = FirebaseDatabase.getInstance().getReference().child("config").child("c1");
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value maps onto Config's fields; a node that does not exist yields null, and
                // then the stored preference keeps its previous value.
                Config config = dataSnapshot.getValue(Config.class);
                if (config != null) {
                    SharePreferenceUtils.saveBooleanSharedPreference(context, "Notification1", config.isShow);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // A single-value listener fires once and then detaches, so later edits to the config node
        // are not seen until this method runs again.
        mPostReference.addListenerForSingleValueEvent(postListener);
    }


}
