/*
 * Shows one singer's tabs. The name from the "userName" extra serves as the title and is also
 * handed to the pager adapter. The inherited WebView is bound to this layout and readied after the
 * pager is set up.
 */
package fentezo.smule.singdownloaderV2;

import adapter.ProfilePagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import fentezo.smule.singdownloader.R;

import utils.UserManager;

/**
 * A singer's Performances and Favorites, for the name in "userName". A tapped performance is read
 * by the hidden WebView and downloaded.
 */
public class ProfileActivity extends BaseFetchWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The same value goes to the title and to ProfilePagerAdapter, so the header and the tabs
        // name the same singer.
        String name = getIntent().getStringExtra("userName");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), name, this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        webView = (WebView) findViewById(R.id.webview);
        initialWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Language is reapplied only here, and onResume follows onCreate, so views inflated in
        // onCreate use the locale that was current then.
        changeLanguage(this, UserManager.getUserLanguageCode(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
