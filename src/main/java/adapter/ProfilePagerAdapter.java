/*
 * Supplies a two-page ViewPager: page 0 is a PerformanceFragment and every other position is a
 * FavoriteFragment. Each page gets the same user name in a Bundle under "userName", and the tab
 * titles come from string resources read in the constructor.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragment.FavoriteFragment;
import fragment.PerformanceFragment;

import fentezo.smule.singdownloader.R;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    // Declare the number of ViewPager pages
    private int NumbOfTabs = 2;
    /**
     * The array is static, so every instance shares it; each constructor call replaces it with
     * titles from the given Context, and the literals only show before the first construction.
     */
    private static CharSequence Titles[]={"Performance","Favorites"};

    private PerformanceFragment tab1;
    private FavoriteFragment tab2;
    private String name;
    public ProfilePagerAdapter(FragmentManager fm,String name,Context context) {
        super(fm);
        this.name=name;
        CharSequence charSequence[]={
                context.getString(R.string.performance),
                context.getString(R.string.favorites)
        };
        Titles=charSequence;
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0)
        {
            // getItem builds a new fragment on each call and keeps the latest one in tab1 or tab2.
            tab1 = new PerformanceFragment();
            Bundle bundle=new Bundle();
            bundle.putString("userName",name);
            tab1.setArguments(bundle);
            return tab1;
        }

        else
        {
            tab2 = new FavoriteFragment();
            Bundle bundle=new Bundle();
            bundle.putString("userName",name);
            tab2.setArguments(bundle);
            return tab2;
        }
    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0..1 throw ArrayIndexOutOfBoundsException.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
