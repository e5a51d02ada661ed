/*
 * Sets the screen language, then builds the toolbar, the drawer and the two-tab pager, and
 * connects the inherited WebView fetch to them. The two input dialogs set mode before calling
 * fetchFromWebView, and the singer dialog also sets userName. The listeners installed in
 * handleListener refresh the matching tab through adapter when a fetch succeeds. The interstitial
 * uses BaseActivity's counter only to take one off after a failed load, and the search action
 * opens SearchActivity.
 */
package fentezo.smule.singdownloaderV2;

import adapter.MainViewPagerAdapter;
import adapter.MenuAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import fentezo.smule.singdownloader.R;

import utils.UserManager;

/**
 * The main screen: Downloaded and Users tabs, the drawer menu, and a hidden WebView that reads a
 * pasted performance link or a singer's profile page.
 */
public class MainTabV2Activity extends BaseFetchWebActivity {
    /**
     * Created in initialView and read by the fetch listeners when they are called, so it must
     * exist before any fetch ends.
     */
    private MainViewPagerAdapter adapter;
    /**
     * Kept in a field so onAdLoaded can show the ad built by the most recent loadInterstitialAd
     * call.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the inflated layout and the title read in initialView come
        // in the user's language.
        changeLanguage(this, UserManager.getUserLanguageCode(this));
        setContentView(R.layout.activity_main_tab);
        initialView();
        // The inherited webView field is set from this layout before initialWebView runs.
        // handleListener comes after initialView because its listeners use adapter.
        webView = (WebView) findViewById(R.id.webview);
        initialWebView();
        handleListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on each return, so strings read from here on follow a language chosen on
        // another screen. Views that were already built keep their text.
        changeLanguage(this, UserManager.getUserLanguageCode(this));
    }

    private void initialView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Both the open and the close descriptions reuse the app name; syncState makes the
        // toolbar's drawer icon match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ((ListView) findViewById(R.id.lstMenu)).setAdapter(new MenuAdapter(this));

        adapter = new MainViewPagerAdapter(getSupportFragmentManager(), this);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Once setupWithViewPager links them, the tabs take their titles from this adapter.
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    /**
     * A finished download refreshes the Downloaded tab, a stored singer the Users tab.
     */
    private void handleListener() {
        listenerDownloader = new OnDownloadListener() {
            @Override
            public void onSuccess() {
                adapter.refreshDownloadedData();
            }

            // A failed download leaves the Downloaded tab as it is; only a success refreshes it.
            @Override
            public void onError() {
            }
        };
        listenerParseUser = new OnParseUserListener() {
            @Override
            public void onSuccess() {
                adapter.refreshUserData();
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * Asks for a performance link and reads its page for the download dialog.
     */
    public void dialogFetch() {
        final EditText edtInput = new EditText(this);
        edtInput.setHint(R.string.pasteLink);
        new AlertDialog.Builder(this).setView(edtInput)
                .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so input made only of spaces counts as empty and shows the
                        // message instead of fetching.
                        String link = edtInput.getText().toString().trim();
                        if (link.length() > 0) {
                            // mode is set before the fetch, so the page that is read is handled as
                            // a download rather than as a singer.
                            mode = MODE_DOWNLOAD;
                            fetchFromWebView(link);
                        } else {
                            Toast.makeText(MainTabV2Activity.this, getString(R.string.msg_emptyText), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Asks for a singer's user name and reads the profile page for the picture to store.
     */
    public void dialogAddUser() {
        final EditText edtInput = new EditText(this);
        edtInput.setHint(R.string.userName);
        new AlertDialog.Builder(this).setView(edtInput)
                .setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edtInput.getText().toString().trim();
                        if (name.length() > 0) {
                            mode = MODE_USER;
                            // userName keeps the typed handle for storing the singer once the
                            // profile page is read. The address is the site root with the trimmed
                            // name appended, so "abc" loads the page at /abc.
                            userName = name;
                            fetchFromWebView("https://www.smule.com/" + name);
                        } else {
                            Toast.makeText(MainTabV2Activity.this, getString(R.string.msg_enterName), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Hands the written text to an email app.
     */
    public static void showDialogFeedback(final Context context) {
        final EditText edtInput = new EditText(context);
        edtInput.setHint(R.string.writeFeedback);
        // Static and built on the given context, so it needs no instance of this activity.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.feedback)).setView(edtInput)
                .setPositiveButton(context.getString(R.string.send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = edtInput.getText().toString().trim();
                        if (text.length() > 0) {
                            // ACTION_SENDTO with a bare mailto address lets only mail apps answer,
                            // and no recipient is filled in.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback));
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.msg_emptyText), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Builds a new interstitial and shows it once loaded. A failed load takes one off the count.
     */
    public void loadInterstitialAd() {
        // Each call makes a new ad and overwrites the field. The listener below shows whatever the
        // field holds when a load finishes.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Takes one off the interstitial count in preferences, so a request that produced
                // no ad is not counted.
                showFullBannerEdit(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it has loaded, with no further check.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Returning true shows the inflated search menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSearch) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        // Every item except the search action goes to the base class's handling.
        return super.onOptionsItemSelected(item);
    }
}
