/*
 * Checks push message handling and the remote cover flag. receive feeds a "message" value to the
 * messaging service. JSON messages are stored under the "Notification" preference and drive the
 * Downloaded tab's banner, while plain text raises a notification. splashWithConfig writes a
 * Config to the Firebase "config/c1" node and runs the splash screen, which copies its flag into
 * "Notification1". The flag chooses between loading a song's cover from the site and showing the
 * CD icon.
 */
package firebaseUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloader.SplashActivity;
import fentezo.smule.singdownloaderV2.MainTabV2Activity;
import fragment.DownloadedFragment;
import model.Config;
import model.Sing;
import realmUtils.RealmSing;
import site.SiteServer;
import testing.Host;
import utils.SharePreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 and 18: push messages, and the remote flag that shows covers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SiteServer site;

    @Before
    public void setUp() throws Exception {
        site = Host.start();
    }

    /**
     * A null message sends an empty data map, so the message has no "message" key at all.
     */
    private void receive(String message) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(message == null ? new HashMap<String, String>()
                : Collections.singletonMap("message", message)));
    }

    private View downloadedView() {
        MainTabV2Activity activity = Robolectric.buildActivity(MainTabV2Activity.class).setup().get();
        return Host.fragmentView(activity, DownloadedFragment.class);
    }

    @Test
    public void aJsonMessageDrivesTheBannerAndTextIsNotified() {
        String json = "{\"image\":\"" + site.base() + "/img/banner.png\",\"link\":\"org.example.other\",\"changed\":true}";
        // A JSON message is stored verbatim, and its "changed" and "image" values make the banner
        // visible on the next Downloaded tab.
        receive(json);
        assertEquals(json, SharePreferenceUtils.getStringSharedPreference(context, "Notification"));
        assertEquals(View.VISIBLE, downloadedView().findViewById(R.id.lnlLVAd).getVisibility());

        receive("New songs this week");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Plain text is shown as notification 99992 with a custom content view; applying that view
        // is how its title is read.
        Notification notification = shadowOf(manager).getNotification(99992);
        View content = notification.contentView.apply(context, null);
        assertEquals("New songs this week", ((TextView) content.findViewById(R.id.txtTitle)).getText().toString());
        // Plain text must not overwrite the stored JSON.
        assertEquals(json, SharePreferenceUtils.getStringSharedPreference(context, "Notification"));

        receive(null);
        // A message without the key also changes nothing.
        assertEquals(json, SharePreferenceUtils.getStringSharedPreference(context, "Notification"));
    }

    private void splashWithConfig(Config config) {
        // The value is written before the splash starts so the splash reads it; idling lets the
        // database callback run.
        FirebaseDatabase.getInstance().getReference().child("config").child("c1").setValue(config);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.idle();
    }

    private ImageView cover() {
        RecyclerView list = (RecyclerView) downloadedView().findViewById(R.id.my_recycler_view);
        Host.layout(list);
        // Returns the cover of the first row.
        return (ImageView) list.getChildAt(0).findViewById(R.id.imgThumbNail);
    }

    @Test
    public void theRemoteFlagChoosesBetweenCoversAndTheCdIcon() throws Exception {
        // The song's thumbnail points at the site, so a cover load shows up in the request log.
        Sing sing = Host.song("Covered", 60000, false);
        sing.setThumbnailPath(site.base() + "/img/covered.png");
        RealmSing.updateProject(context, "Covered", sing);

        splashWithConfig(new Config(false));
        assertFalse(SharePreferenceUtils.getBooleanSharedPreference(context, "Notification1"));
        // With the flag false, the cover is the ic_cd drawable and no remote image is used.
        assertEquals(R.drawable.ic_cd, shadowOf(cover().getDrawable()).getCreatedFromResId());

        splashWithConfig(new Config(true));
        assertTrue(SharePreferenceUtils.getBooleanSharedPreference(context, "Notification1"));
        cover();
        // The cover loads away from the main thread, so the test polls up to 100 × 50 ms, five
        // seconds, for its request.
        for (int wait = 0; wait < 100 && !site.requests().contains("/img/covered.png"); wait++) {
            Thread.sleep(50);
        }
        assertTrue(site.requests().contains("/img/covered.png"));

        // A null config leaves the earlier true flag in place.
        splashWithConfig(null);
        assertTrue(SharePreferenceUtils.getBooleanSharedPreference(context, "Notification1"));
    }
}
