/*
 * Shows a paged list of collaboration performances for the key passed in the intent, and lets the
 * user fetch a chosen one through a web view. loadData runs FetchCollabAsyncTask for a given
 * offset. The first result becomes performancesList and creates the adapter, and later pages are
 * appended to that same list before the adapter is refreshed. The endless-scroll listener asks for
 * the next page from the stored next_offset until it is -1. Tapping a non-seed item calls
 * fetchFromWebView, and on a successful download the listener loads an interstitial ad.
 */
package fentezo.smule.singdownloader;

import adapter.CollabAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;

import obtaRia.FetchCollabAsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloaderV2.BaseFetchWebActivity;

import model.PerformancesList;

import utils.UserManager;

public class CollabActivity extends BaseFetchWebActivity {
    private RecyclerView mRecyclerView;
    private CollabAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Toolbar title, read from the "userName" extra; it stays null when the intent has no extras.
     */
    private String name;
    /**
     * Read from the "key" extra and passed to every page fetch.
     */
    private String key;
    /**
     * Holds every page loaded so far. It is null until the first fetch succeeds, and a next_offset
     * of -1 means no further pages.
     */
    private PerformancesList performancesList;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    private com.facebook.ads.InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initialIntent();
        initialView();
        initialWebView();
        initialAdmob();
        // The first page starts at offset 0. initialView has already run, so mRecyclerView exists
        // when the callback sets the adapter.
        loadData(0);
        handleListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeLanguage(this, UserManager.getUserLanguageCode(this));
    }

    private void initialIntent() {
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("userName");
            key = getIntent().getExtras().getString("key");
        }
    }

    private void initialView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Assigns the inherited webView field; onCreate calls initialWebView only after this
        // method.
        webView = (WebView) findViewById(R.id.webview);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(this, (LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Scrolling before the first page arrives does nothing. Example: if a page
                // returned next_offset 20, the next trigger calls loadData(20); once a page
                // returns -1, no more requests are made.
                if (performancesList != null && performancesList.getNext_offset() != -1) {
                    int offset = performancesList.getNext_offset();
                    loadData(offset);
                }
            }
        };
        mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void handleListener() {
        // Sets the inherited download listener, so each successful download attempts to show an
        // interstitial.
        listenerDownloader = new OnDownloadListener() {
            @Override
            public void onSuccess() {
                loadInterstitialAd();
            }

            @Override
            public void onError() {
            }
        };
    }

    private void loadData(final int offset) {
        FetchCollabAsyncTask fetchCollabAsyncTask = new FetchCollabAsyncTask(this, offset, key, new OnTaskComplete() {
            @Override
            public void onSuccess(Object performances) {
                // Later pages update the existing object in place, so the list reference already
                // handed to the adapter stays the same one being extended.
                if (performancesList != null) {
                    performancesList.setNext_offset(((PerformancesList) performances).getNext_offset());
                    performancesList.getListPerformance().addAll(((PerformancesList) performances).getListPerformance());
                } else {
                    // A result that is not a PerformancesList would fail with a ClassCastException
                    // here.
                    performancesList = (PerformancesList) performances;
                }

                // The adapter is built once, on the first success; later pages only refresh it
                // with the accumulated list.
                if (adapter == null) {
                    adapter = new CollabAdapter(CollabActivity.this, performancesList.getListPerformance());
                    adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
                        @Override
                        public void onItemClick(int positon) {
                            // The position indexes the accumulated list, which is the adapter's
                            // data. Seed entries are ignored, and web_url is treated as a path
                            // appended to the site root.
                            if (!performancesList.getListPerformance().get(positon).isSeed()) {
                                fetchFromWebView("https://www.smule.com" + performancesList.getListPerformance().get(positon).getWeb_url());

                                FirebaseAnalytics.getInstance(CollabActivity.this).logEvent("fetchFromCollab", null);
                            }
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChange(performancesList.getListPerformance());
                }
            }

            // Failures are ignored, and the list and offset stay as they were.
            @Override
            public void onError() {

            }
        });

        fetchCollabAsyncTask.execute();
    }

    public void loadInterstitialAd() {
        // A new interstitial is created and loaded for each successful download.
        interstitialAd = new com.facebook.ads.InterstitialAd(CollabActivity.this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // When the ad fails to load, showFullBannerEdit(false) from the base class runs
                // instead of showing an ad.
                showFullBannerEdit(false);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The ad is shown as soon as it has loaded.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A finishing activity is left to onDestroy, which dismisses the dialog in every case.
        if (pd != null && pd.isShowing() && !isFinishing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike onStop, a finishing activity dismisses the dialog too, so it does not outlive
        // the window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
