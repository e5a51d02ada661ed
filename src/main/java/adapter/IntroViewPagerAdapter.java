/*
 * Supplies intro pages to a ViewPager. The page count and a mode are fixed at construction, and
 * each page is a fresh IntroFragment built from its position and that mode.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragment.IntroFragment;

public class IntroViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The default of 4 is always replaced by the constructor argument.
     */
    private int NUM_PAGES = 4;

    private int mode = 0;
    public IntroViewPagerAdapter(FragmentManager fragmentManager, int mode, int NUM_PAGES) {
        super(fragmentManager);
        this.mode = mode;
        this.NUM_PAGES = NUM_PAGES;
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
        return IntroFragment.create(position, mode);
    }
}
