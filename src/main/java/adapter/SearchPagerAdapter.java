/*
 * Supplies a two-page ViewPager of recording and user search pages, each built with the given name
 * under "userName". Callers can then push a new query into pages that already exist. getItem
 * stores each fragment it creates in tab1 or tab2, and loadRecording and loadUser reach the pages
 * only through those fields. Until the pager has asked for a page, a query sent to it does
 * nothing.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fragment.RecordingsFragment;
import fragment.UsersFragment;

import fentezo.smule.singdownloader.R;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    // Declare the number of ViewPager pages
    private int NumbOfTabs = 2;
    private static CharSequence Titles []={"Recordings","Singers"};

    private RecordingsFragment tab1;
    private UsersFragment tab2;
    private String name;
    public SearchPagerAdapter(FragmentManager fm,String name,Context context) {
        super(fm);
        this.name=name;
        CharSequence charSequence[]={
                context.getString(R.string.recording),
                context.getString(R.string.singer)
        };
        Titles=charSequence;
    }

    /**
     * Passes the query, with 0 as the second argument, to loadData on the latest recordings page;
     * if tab1 is still null it is dropped silently.
     */
    public void loadRecording(String query){
            if (tab1!=null)
                tab1.loadData(query,0);
    }

    /**
     * Works the same way as loadRecording, but for the latest users page held in tab2.
     */
    public void loadUser(String query){
        if (tab2!=null)
        tab2.loadData(query,0);
    }
    @Override
    public Fragment getItem(int position) {
        if(position==0)
        {
            // Storing the reference here is what lets loadRecording reach this page; each call
            // replaces the previous one.
            tab1 = new RecordingsFragment();
            Bundle bundle=new Bundle();
            bundle.putString("userName",name);
            tab1.setArguments(bundle);
            return tab1;
        }

        else
        {
            tab2 = new UsersFragment();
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
