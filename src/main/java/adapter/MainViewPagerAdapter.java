/*
 * Drives a two-tab ViewPager holding a downloaded tab and a users tab, with titles localized from
 * string resources at construction. getItem creates a new fragment on every call and remembers the
 * latest one in tab1 or tab2. The refresh methods therefore reach whichever instance was created
 * last, and they do nothing before that tab has been created.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragment.DownloadedFragment;
import fragment.UserFragment;

import fentezo.smule.singdownloader.R;

public class MainViewPagerAdapter  extends FragmentStatePagerAdapter {

    /**
     * Static, so each construction overwrites the titles for every instance of this adapter.
     */
    static CharSequence Titles[] = { "Downloaded", "Users"};
    int NumbOfTabs = 2;

    DownloadedFragment tab1;
    UserFragment tab2;

    public MainViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        Titles = new CharSequence[]{context.getString(R.string.downloaded), context.getString(R.string.users)};
    }

    public void refreshDownloadedData(){
        if(tab1 != null){
            tab1.setupData();
        }
    }

    public void refreshUserData(){
        if(tab2 != null){
            tab2.setupData();
        }
    }
    @Override
    public Fragment getItem(int position) {
        // Position 0 is the downloaded tab and any other position yields the users tab.
        if(position == 0)
        {
            tab1 = new DownloadedFragment();
            return tab1;
        }
        else
        {
            tab2 = new UserFragment();
            return tab2;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
