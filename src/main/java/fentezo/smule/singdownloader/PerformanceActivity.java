/*
 * Lists one user's performances in a paged RecyclerView and lets the user download one of them.
 * The user is named by the "userName" intent extra, and further pages load by offset as the list
 * scrolls. Tapping an item's button does one of two things: a seeded item whose web URL ends in
 * "ensembles" opens CollabActivity, and any other item loads its page in the WebView. When that
 * page finishes loading, injected JavaScript hands the page HTML back through the HTMLOUT bridge
 * to ParseURLAsyncTask, and the resulting Sing is offered in a download dialog. A download of a
 * video tries the 240 variant first and the 360 variant on failure; a successful download is
 * stored with RealmSing, copied, announced in a toast and followed by an interstitial ad.
 */
package fentezo.smule.singdownloader;

import adapter.PerformaceListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obtaRia.DownloadFileFromURL;
import obtaRia.FetchPerformanceAsyncTask;
import obtaRia.ParseURLAsyncTask;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import customView.EndlessRecyclerOnScrollListener;

import interfaceUtils.OnItemMoreButtonClick;
import interfaceUtils.OnTaskComplete;

import java.io.File;

import model.Performance;
import model.PerformancesList;
import model.Sing;

import realmUtils.RealmSing;

import utils.FileManagement;

public class PerformanceActivity extends BaseActivity {

    /**
     * User name from the intent extras; it is used for the toolbar title, for every page fetch and
     * as the extra passed to CollabActivity.
     */
    private String name;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    PerformaceListAdapter adapter;
    /**
     * Progress HUD for the current WebView fetch; it is set to null once page progress passes 90,
     * so later progress callbacks do nothing until the next fetchFromWebView creates a new one.
     */
    private KProgressHUD pd;
    /**
     * Starts as the link passed to fetchFromWebView, then onPageFinished overwrites it with the
     * URL that actually finished; ParseURLAsyncTask receives this value with the HTML.
     */
    private String url;
    private WebView webView;
    private InterstitialAd interstitialAd;
    /**
     * Every page fetched so far, merged into one list; a next offset of -1 means there are no more
     * pages.
     */
    private PerformancesList performancesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters: initialView reads name for the toolbar title and looks up webView,
        // which initialWebView then configures.
        initialIntent();
        initialView();
        initialWebView();
        initialAdmob();


        loadData(0);
    }

    private void initialIntent() {
        if (getIntent().getExtras() != null) {
            // Precondition: when extras exist they must hold "userName", because getString returns
            // null for a missing key and trim would then throw.
            name = getIntent().getExtras().getString("userName").trim();
        }
    }

    // Recycler view
    private void initialView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleViewProject);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The listener is also kept in the endlessRecyclerOnScrollListener field by the assignment
        // inside this call.
        mRecyclerView.setOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(this, (LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Nothing loads before the first page arrives or after the server reports -1; for
                // example, a next offset of 20 requests loadData(20).
                if (performancesList != null && performancesList.getNext_offset() != -1) {
                    int offset = performancesList.getNext_offset();
                    loadData(offset);
                }
            }
        });

//setup toolbar variable
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        webView = (WebView) findViewById(R.id.webview);

    }

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    private void loadData(int offest) {
        new FetchPerformanceAsyncTask(this, offest, name, new OnTaskComplete() {
            @Override
            public void onSuccess(Object object) {
                // Later pages append their items to the existing list and take over its next
                // offset, so the first PerformancesList object keeps accumulating.
                if (performancesList != null) {
                    performancesList.setNext_offset(((PerformancesList) object).getNext_offset());
                    performancesList.getListPerformance().addAll(((PerformancesList) object).getListPerformance());
                } else {
                    performancesList = ((PerformancesList) object);
                }
                // The adapter and its click handler are built once, on the first page; later pages
                // only pass the merged list to notifyDataSetChange.
                if (adapter == null) {
                    adapter = new PerformaceListAdapter(PerformanceActivity.this, performancesList.getListPerformance());
                    adapter.setOnItemMoreListener(new OnItemMoreButtonClick() {
                        @Override
                        public void onItemClick(int position) {
                            // If is collab play
                            if (performancesList.getListPerformance().get(position).isSeed() && performancesList.getListPerformance().get(position).getWeb_url().endsWith("ensembles")) {
                                Intent intent = new Intent(PerformanceActivity.this, CollabActivity.class);
                                intent.putExtra("userName", name);
                                intent.putExtra("key", performancesList.getListPerformance().get(position).getKey());
                                startActivity(intent);
                            } else {
                                // The web URL is relative, so it is prefixed with the site's base
                                // address before loading.
                                fetchFromWebView("https://www.smule.com" + performancesList.getListPerformance().get(position).getWeb_url());
                            }
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChange(performancesList.getListPerformance());
                }
            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    // Webview
    private void initialWebView() {
        // The settings below turn on JavaScript and DOM storage, which the page needs, and turn
        // off file access; the bridge added next is what onPageFinished calls.
        webView.setInitialScale(getScale());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setPadding(-5, -5, 0, 0);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        // Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The HUD follows page progress: below 100 it is shown, above 80 its label changes
                // and above 90 it is dismissed and dropped. Example: at 50 it appears, at 85 it
                // reads "Generating...", and at 95 it closes and pd becomes null.
                if (progress < 100 && pd != null && !pd.isShowing() && !isFinishing()) {
                    pd.show();
                }
                if (progress > 80 && pd != null && pd.isShowing() && !isFinishing()) {
                    pd.setDetailsLabel("Generating...");
                }
                if (progress > 90 && pd != null && pd.isShowing() && !isFinishing()) {
                    pd.dismiss();
                    pd = null;
                }
                Log.e("load", progress + "");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                Log.e("finish", url);
                // Keeps the URL that finished loading, which may differ from the requested one, so
                // the parser gets the final address.
                PerformanceActivity.this.url = url;
                // Wraps the inner HTML of the html element in head tags and passes it to showHTML
                // on the Java side.
                webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });

    }

    // Execute web view
    private void fetchFromWebView(String link) {
        // The HUD is only built here; the WebView progress callback is what shows it.
        pd = KProgressHUD.create(PerformanceActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        url = link;
        // Removes every "ensembles" occurrence from the link; for example, ".../p/abc/ensembles"
        // becomes ".../p/abc/".
        url = url.replaceAll("ensembles", "");
        Log.e("url", url);

        webView.loadUrl(url);
    }


    /**
     * Bridge object registered as HTMLOUT; WebView calls its JavascriptInterface methods from a
     * background thread, not the main thread.
     */
    class MyJavaScriptInterface {
        @JavascriptInterface
        public void showHTML(String html) {
            fetchInfoLink(html);
        }
    }

    private void fetchInfoLink(String html) {
        // The task receives the page HTML and the current url, in that order; a null result and an
        // error both end in the same toast.
        new ParseURLAsyncTask(this, new OnTaskComplete() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    dialogDownload((Sing) object);
                } else {
                    Toast.makeText(PerformanceActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError() {
                Toast.makeText(PerformanceActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
            }
        }).execute(html, url);
    }

    private void dialogDownload(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PerformanceActivity.this);
        LayoutInflater inflater = LayoutInflater.from(PerformanceActivity.this);
        View view = inflater.inflate(R.layout.dialog_info, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSinger = (TextView) view.findViewById(R.id.txtSinger);
        ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);
        txtTitle.setText(sing.getTitle());
        txtSinger.setText(sing.getSinger());
        imageLoader.displayImage(sing.getThumbnailPath(), imgImage, options);

        builder.setView(view).setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // For videos, the 240 variant is tried first; audio uses the song URL as is.
                String fileUrl = sing.isVideo() ? replaceToTs(sing.getUrlSong(), resolution240) : sing.getUrlSong();
                new DownloadFileFromURL(PerformanceActivity.this, sing, new OnTaskComplete() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            RealmSing.createProject(PerformanceActivity.this, (Sing) object);
                            boolean copied = copyToGallery((Sing) object);
                            Toast.makeText(PerformanceActivity.this, "Downloaded successful. " + (copied ? getResources().getString(R.string.msg_copyGallery) : ""), Toast.LENGTH_LONG).show();
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onError() {
                        // On failure, a retry at 360 is made only while the network is up; that
                        // retry has no further fallback.
                        if (isNetworkConnected()) {
                            downloadSingResolution(sing);
                        } else {
                            Toast.makeText(PerformanceActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                        }

                    }
                }).execute(fileUrl);
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Create the AlertDialog object
        AlertDialog dialog = builder.create();
        // Cancelable is off, so only the two buttons close the dialog, and it is not shown once
        // the activity is finishing.
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }

    }

    /**
     * The 240 string is also the marker that replaceToTs looks for in a song URL.
     */
    String resolution240 = "240_video.ts";
    String resolution360 = "360_video.ts";

    /**
     * Second download attempt, used only by the first attempt's error path; its success path
     * records, copies and announces the file in the same way.
     */
    private void downloadSingResolution(Sing sing) {
        String fileUrl = sing.isVideo() ? replaceToTs(sing.getUrlSong(), resolution360) : sing.getUrlSong();
        new DownloadFileFromURL(this, sing, new OnTaskComplete() {
            @Override
            public void onSuccess(Object object) {
                RealmSing.createProject(PerformanceActivity.this, (Sing) object);
                boolean copied = copyToGallery((Sing) object);
                Toast.makeText(PerformanceActivity.this, "Downloaded successful. " + (copied ? getResources().getString(R.string.msg_copyGallery) : ""), Toast.LENGTH_LONG).show();
                loadInterstitialAd();
            }

            @Override
            public void onError() {
                Toast.makeText(PerformanceActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
            }
        }).execute(fileUrl);
    }

    /**
     * Replaces everything from the first "240_video.ts" onward with the given resolution; a URL
     * without that marker comes back unchanged. Example: ".../abc_240_video.ts" with the 360
     * string becomes ".../abc_360_video.ts".
     */
    private String replaceToTs(String url, String resolution) {
        String result = url;
        if (url.contains(resolution240)) {
            result = url.substring(0, url.indexOf(resolution240)) + resolution;
        } else if (url.contains(".mp4")) {

        }
        return result;
    }


    /**
     * Each call builds a new interstitial, which is shown as soon as it loads; a load error calls
     * showFullBannerEdit(false) instead.
     */
    public void loadInterstitialAd() {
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
                showFullBannerEdit(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        // Load ad
        interstitialAd.loadAd();
    }

    /**
     * Copies the cached download to a new file with the same name. A failure shows a toast and
     * gives false.
     */
    private boolean copyToGallery(Sing sing) {
        File fileCached = new File(sing.getSongPath());
        try {
            // The copy target is a new file named after the cached file's name; any exception in
            // creating or copying it ends in the false branch.
            File fileInvideo = FileManagement.createImageFile(fileCached.getName());
            FileManagement.copyFile(this, fileCached, fileInvideo.getAbsolutePath());
            return true;
        } catch (Exception ex) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a visible HUD when the screen stops; pd keeps its reference here, unlike in
        // the progress callback.
        if (pd != null && pd.isShowing() && !isFinishing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pd != null && pd.isShowing() && !isFinishing()) {
            pd.dismiss();
        }
    }
}
