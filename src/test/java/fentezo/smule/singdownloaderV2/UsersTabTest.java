/*
 * Checks the main screen's Users tab. addUser types a name into the add-user dialog, confirms it
 * and finishes the profile page it loads. The singer's name and picture URL taken from that page
 * are then stored in Realm and listed. The tests check that a row opens the profile, that
 * imgRemove deletes the user and that a refused name stores nothing.
 */
package fentezo.smule.singdownloaderV2;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fentezo.smule.singdownloader.R;
import fragment.UserFragment;
import model.UserSing;
import realmUtils.RealmUserSing;
import site.SiteServer;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the Users tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersTabTest {
    private SiteServer site;
    private MainTabV2Activity activity;

    @Before
    public void setUp() throws Exception {
        site = Host.start();
        activity = Robolectric.buildActivity(MainTabV2Activity.class).setup().get();
    }

    /**
     * An empty name is refused before any page loads, so finishPage is only called for a non-empty
     * name.
     */
    private void addUser(String name) throws Exception {
        activity.dialogAddUser();
        Host.type(name);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        if (name.length() > 0) {
            Host.finishPage(activity);
        }
    }

    private RecyclerView list() {
        RecyclerView list = (RecyclerView) Host.fragmentView(activity, UserFragment.class).findViewById(R.id.my_recycler_view);
        Host.layout(list);
        return list;
    }

    @Test
    public void aSingerIsAddedFromTheProfilePageOpenedAndRemoved() throws Exception {
        addUser("carol");
        List<UserSing> users = RealmUserSing.getSings(activity);
        assertEquals(1, users.size());
        assertEquals("carol", users.get(0).getUserName());
        // The stored picture URL is the one taken from the loaded profile page.
        assertEquals(site.base() + "/img/carol.png", users.get(0).getImageProfile());
        assertEquals("carol", Host.title(list(), 0));

        // Tapping a saved singer opens ProfileActivity with their name as "userName".
        list().getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("carol", intent.getStringExtra("userName"));

        // Here imgRemove deletes at once, without a dialog being confirmed, and both Realm and the
        // list must empty.
        list().getChildAt(0).findViewById(R.id.imgRemove).performClick();
        assertTrue(RealmUserSing.getSings(activity).isEmpty());
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void anEmptyNameOrAPageWithNoPictureIsRefused() throws Exception {
        // An empty name gets the enter-name toast.
        addUser("");
        assertEquals(activity.getString(R.string.msg_enterName), ShadowToast.getTextOfLatestToast());
        // The "nobody" page has no picture, so it gets the can't-fetch toast.
        addUser("nobody");
        assertEquals(activity.getString(R.string.msg_canNotFetched), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmUserSing.getSings(activity).isEmpty());
    }
}
