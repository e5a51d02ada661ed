/*
 * Robolectric tests of IntroActivity's ViewPager in the two ways it is opened: with isFromSplash
 * set, and through intentToIntroActivity with a mode from IntroFragment. The pages helper moves
 * the pager to each position and reads which drawable resource the matching fragment's image was
 * created from. The tests then compare these against expected resource arrays, and check the
 * button label, the isFirst preference, and whether a next activity is started.
 */
package fentezo.smule.singdownloader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fentezo.smule.singdownloaderV2.MainTabV2Activity;
import fragment.IntroFragment;
import testing.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: the intro pager, from the splash screen and from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and pager exist on
     * return.
     */
    private IntroActivity open(Intent intent) {
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    /**
     * Goes to each page in turn; returns the image each one shows.
     */
    private int[] pages(IntroActivity intro) {
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        // The array is sized from the adapter's page count, so a mode with more or fewer pages
        // changes the length that assertArrayEquals compares.
        int[] images = new int[pager.getAdapter().getCount()];
        for (int page = 0; page < images.length; page++) {
            pager.setCurrentItem(page);
            // Lets the pager create and attach the fragment for the new position before the
            // fragment manager is searched.
            Host.idle();
            for (Fragment fragment : intro.getSupportFragmentManager().getFragments()) {
                // The fragment manager also holds neighbouring pages, so each fragment is matched
                // by its ARG_PAGE argument. A page with no matching fragment stays 0.
                if (fragment.getArguments().getInt(IntroFragment.ARG_PAGE) == page) {
                    ImageView image = (ImageView) fragment.getView().findViewById(R.id.imgIntro);
                    images[page] = shadowOf(image.getDrawable()).getCreatedFromResId();
                }
            }
        }
        return images;
    }

    @Test
    public void fromTheSplashTheButtonSkipsThenGetsStartedAndOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class).putExtra("isFromSplash", true);
        IntroActivity intro = open(intent);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.pager);
        TextView button = (TextView) intro.findViewById(R.id.btnGetStart);
        // Three pages from the splash: the first two say Skip and the last says Get started.
        String[] labels = {"Skip", "Skip", "Get started"};
        for (int page = 0; page < labels.length; page++) {
            pager.setCurrentItem(page);
            assertEquals(labels[page], button.getText().toString());
        }
        // Moving back from the last page must restore Skip.
        pager.setCurrentItem(1);
        assertEquals("Skip", button.getText().toString());

        button.performClick();
        // The click stores isFirst as true, starts MainTabV2Activity and finishes the intro.
        assertTrue(IntroActivity.getBooleanSharedPreference(intro, "isFirst"));
        assertEquals(MainTabV2Activity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void fromTheMenuEachModeShowsItsPagesAndOnlyCloses() {
        // A bare Activity stands in as the caller, so the intro's intent can be captured from its
        // shadow.
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        IntroActivity.intentToIntroActivity(menu, IntroFragment.USER);
        IntroActivity intro = open(shadowOf(menu).getNextStartedActivity());
        // USER mode shows four pages, starting with p4.
        int[] user = {R.drawable.p4, R.drawable.p0, R.drawable.p1, R.drawable.p2};
        assertArrayEquals(user, pages(intro));
        intro.findViewById(R.id.btnGetStart).performClick();
        assertTrue(intro.isFinishing());
        // From the menu the button only finishes the intro; no further activity is started.
        assertNull(shadowOf(intro).getNextStartedActivity());

        IntroActivity.intentToIntroActivity(menu, IntroFragment.COPY_LINK);
        intro = open(shadowOf(menu).getNextStartedActivity());
        // COPY_LINK mode shows three pages, also starting with p4.
        int[] copyLink = {R.drawable.p4, R.drawable.step1, R.drawable.step2};
        assertArrayEquals(copyLink, pages(intro));
    }
}
