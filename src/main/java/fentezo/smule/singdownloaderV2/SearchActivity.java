/*
 * Builds a search screen on the profile layout: a pager of recording and singer tabs, a SearchView
 * added to the toolbar, and the inherited WebView readied for downloads. A query is sent only when
 * it is submitted, and it goes to both tabs through the same adapter.
 */
package fentezo.smule.singdownloaderV2;

import adapter.SearchPagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import fentezo.smule.singdownloader.R;

import utils.UserManager;

/**
 * Searches recordings and singers. Each submitted query goes to both tabs; a recording is read by
 * the hidden WebView and downloaded.
 */
public class SearchActivity extends BaseFetchWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.search));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts with an empty query, so both tabs open blank until the first submit. It is final
        // so the listener below can reach it.
        final SearchPagerAdapter adapter = new SearchPagerAdapter(getSupportFragmentManager(), "", this);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        SearchView searchView = new SearchView(this);
        // Not iconified, so the field shows open and ready for typing.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.loadRecording(query);
                adapter.loadUser(query);
                // Returning false lets SearchView run its own submit handling after both tabs have
                // been told to load.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone loads nothing; only a submit does.
                return false;
            }
        });
        toolbar.addView(searchView);

        webView = (WebView) findViewById(R.id.webview);
        initialWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeLanguage(this, UserManager.getUserLanguageCode(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
