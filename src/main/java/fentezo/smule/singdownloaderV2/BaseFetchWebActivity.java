/*
 * Loads a web page in a WebView, pulls the rendered HTML back through a JavaScript interface, and
 * parses it into either a downloadable Sing or a UserSing, depending on mode. Control runs from
 * fetchFromWebView to onPageFinished, which injects script, then to MyJavaScriptInterface.showHTML
 * and fetchInfoLink, which starts a parse task. In download mode a confirmation dialog starts the
 * file download, with one retry at 360 resolution after a failure. Results are stored through
 * RealmSing or RealmUserSing and reported to the listeners. Subclasses must assign webView and
 * call initialWebView before fetching.
 */
package fentezo.smule.singdownloaderV2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obtaRia.DownloadFileFromURL;
import obtaRia.ParseURLAsyncTask;
import obtaRia.ParseUserURLAsyncTask;

import com.kaopiz.kprogresshud.KProgressHUD;

import interfaceUtils.OnTaskComplete;

import fentezo.smule.singdownloader.BaseActivity;
import fentezo.smule.singdownloader.R;

import model.Sing;
import model.UserSing;

import realmUtils.RealmSing;
import realmUtils.RealmUserSing;

import utils.SharePreferenceUtils;

public class BaseFetchWebActivity extends BaseActivity {

    /**
     * This listener hears the final download outcome. It may be null, and every call site checks
     * for null before using it.
     */
    protected OnDownloadListener listenerDownloader;
    /**
     * This listener hears about a user page once the parsed record is stored, and it is
     * null-checked before use.
     */
    protected OnParseUserListener listenerParseUser;
    protected WebView webView;
    /**
     * Holds the URL given to fetchFromWebView until onPageFinished replaces it with the finished
     * page's URL; the parse tasks receive this value.
     */
    protected String url;
    // 0: download 1: user
    protected int mode;
    /**
     * MODE_DOWNLOAD and MODE_USER pick the parser in fetchInfoLink; any other mode value makes
     * fetchInfoLink do nothing.
     */
    protected static final int MODE_DOWNLOAD = 0;
    protected static final int MODE_USER = 1;
    /**
     * The user name is passed to ParseUserURLAsyncTask in user mode only.
     */
    protected String userName;
    /**
     * fetchFromWebView creates the HUD, but the progress callback shows it. Once dismissed it is
     * set to null, so its null checks stop further updates for that load.
     */
    protected KProgressHUD pd;
    /**
     * These are file-name markers in video stream URLs; replaceToTs cuts at the 240 marker and
     * appends the 360 one.
     */
    protected String resolution240 = "240_video.ts";
    protected String resolution360 = "360_video.ts";

    private void setOnDownloadListener(OnDownloadListener listener) {
        listenerDownloader = listener;
    }

    private void setOnParseUserListener(OnParseUserListener listener) {
        listenerParseUser = listener;
    }

    /**
     * webView is never created here, so the subclass must assign it before this is called.
     */
    protected void initialWebView() {
        webView.setInitialScale(getScale());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // JavaScript must be on for the script injected in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(false);
        // The name HTMLOUT must match window.HTMLOUT in the injected script, or showHTML is never
        // reached.
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // One load traced through the thresholds: at 30 the HUD appears, at 85 its label
                // becomes Generating..., and at 95 it is dismissed and pd becomes null. After
                // that, later events do nothing until fetchFromWebView builds a new HUD, and the
                // isFinishing checks keep a closing activity's HUD untouched.
                if (progress < 100 && pd != null && !pd.isShowing() && !isFinishing())
                    pd.show();
                if (progress > 80 && pd != null && pd.isShowing() && !isFinishing())
                    pd.setDetailsLabel("Generating...");
                if (progress > 90 && pd != null && pd.isShowing() && !isFinishing()) {
                    pd.dismiss();
                    pd = null;
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url,
                                      Bitmap icon) {
                super.onPageStarted(view, url, icon);
            }

            public void onPageFinished(WebView view, String url) {
                // Keeping the finished URL means the parse tasks get the address the page actually
                // ended on.
                BaseFetchWebActivity.this.url = url;
                Log.e("urlFinish", url);
                // hand the loaded page's HTML to the JavaScript interface
                webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'"
                        + "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

        });

    }

    public void fetchFromWebView(String url) {
        pd = KProgressHUD.create(BaseFetchWebActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        this.url = url;
        // Every "ensembles" is removed before loading, so the page that finishes, whose URL
        // onPageFinished keeps, is the plain performance page.
        this.url = this.url.replaceAll("ensembles", "");
        webView.loadUrl(this.url);
        // This logs the argument, which still contains any removed "ensembles" text, because the
        // parameter shadows the field.
        Log.e("urlFetchFromWebView", url);
    }

    class MyJavaScriptInterface {

        /**
         * The page script calls this on the WebView's JavaScript thread, not the main thread; the
         * annotation is what makes the method callable from script.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            fetchInfoLink(html);
        }

    }

    protected void fetchInfoLink(String html) {
        // The HTML and the current url go to the parser task. A null result and onError both end
        // in the same toast.
        if (mode == MODE_DOWNLOAD) {
            new ParseURLAsyncTask(BaseFetchWebActivity.this, new OnTaskComplete() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null)
                        dialogDownload((Sing) object);
                    else
                        Toast.makeText(BaseFetchWebActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError() {
                    Toast.makeText(BaseFetchWebActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }
            }).execute(html, url);
        } else if (mode == MODE_USER) {
            new ParseUserURLAsyncTask(this, userName, new OnTaskComplete() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        // The parsed record is stored before the listener runs, so the listener
                        // runs only after the save.
                        RealmUserSing.createProject(BaseFetchWebActivity.this, (UserSing) object);
                        if (listenerParseUser != null)
                            listenerParseUser.onSuccess();
                    } else
                    Toast.makeText(BaseFetchWebActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError() {
                    Toast.makeText(BaseFetchWebActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                }
            }).execute(html, url);
        }

    }

    protected void dialogDownload(final Sing sing) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_info, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSinger = (TextView) view.findViewById(R.id.txtSinger);
        ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);

        String singerTitle;
        // For example, singer Ann with other singer Bob shows as "Ann + Bob"; a null or empty
        // other singer shows just "Ann".
        if (sing.getOtherSinger() != null && sing.getOtherSinger().length() > 0)
            singerTitle = " + " + sing.getOtherSinger();
        else
            singerTitle = "";

        txtSinger.setText(sing.getSinger() + singerTitle);
        txtTitle.setText(sing.getTitle());
        // The thumbnail loads only when the Notification1 preference is true; otherwise a fixed CD
        // icon is shown.
        if (SharePreferenceUtils.getBooleanSharedPreference(this, "Notification1"))
            imageLoader.displayImage(sing.getThumbnailPath(), imgImage, options);
        else
            imgImage.setImageResource(R.drawable.ic_cd);
        builder.setView(view)
                .setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first attempt uses the URL exactly as parsed, and the Sing returned
                        // on success is the one stored.
                        new DownloadFileFromURL(BaseFetchWebActivity.this, sing, new OnTaskComplete() {
                            @Override
                            public void onSuccess(Object object) {
                                // add to realm
                                RealmSing.createProject(BaseFetchWebActivity.this, (Sing) object);
                                if (listenerDownloader != null)
                                    listenerDownloader.onSuccess();

                                // The toast text is the two strings joined with no separator.
                                Toast.makeText(BaseFetchWebActivity.this, getString(R.string.downloadSuccessfull) + getResources().getString(R.string.msg_copyGallery), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError() {
                                // neu loi -> replace url 360_video

                                if (isNetworkConnected()) {

                                    // On retry, a 240 URL becomes 360, so a/b/240_video.ts becomes
                                    // a/b/360_video.ts. The Sing is changed in place, so later
                                    // reads of getUrlSong see the new URL.
                                    if (sing.getUrlSong().contains("240_video.ts")) {
                                        String urlReplace = sing.getUrlSong().replace("240_video.ts", "360_video.ts");
                                        sing.setUrlSong(urlReplace);
                                    }
                                    // There is only one retry, because downloadSingResolution has
                                    // no further fallback.
                                    downloadSingResolution(sing);
                                } else {
                                    Toast.makeText(BaseFetchWebActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                                    if (listenerDownloader != null)
                                        listenerDownloader.onError();
                                }
                            }
                        }).execute(sing.getUrlSong());

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builder.create();
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        // Showing is skipped when the activity is closing, since the parse result may arrive after
        // the user has left.
        if (!isFinishing())
            dialog.show();
    }

    // download file mp3 va resolution 360
    protected void downloadSingResolution(Sing sing) {
        String urlDownload = "";
        // For video, replaceToTs rebuilds the URL. After the 240-to-360 swap in dialogDownload,
        // the URL no longer holds the 240 marker and passes through unchanged.
        if (sing.isVideo()) {
            urlDownload = replaceToTs(sing.getUrlSong(), resolution360);
        } else {
            urlDownload = sing.getUrlSong();
        }

        new DownloadFileFromURL(BaseFetchWebActivity.this, sing, new OnTaskComplete() {
            @Override
            public void onSuccess(Object object) {
                // add to realm
                RealmSing.createProject(BaseFetchWebActivity.this, (Sing) object);
                if (listenerDownloader != null)
                    listenerDownloader.onSuccess();
            }

            @Override
            public void onError() {
                Toast.makeText(BaseFetchWebActivity.this, getString(R.string.msg_canNotFetched), Toast.LENGTH_LONG).show();
                // A failure here is final and is reported to the listener.
                if (listenerDownloader != null)
                    listenerDownloader.onError();
            }
        }).execute(urlDownload);
    }

    /**
     * Cuts the URL at the 240 marker and appends extension, dropping anything after it:
     * a/b/240_video.ts?t=1 becomes a/b/360_video.ts. URLs without the marker are returned as
     * given.
     */
    private String replaceToTs(String m3u8File, String extension) {

        if (m3u8File.contains(resolution240)) {
            int index = m3u8File.indexOf(resolution240);
            String sub = m3u8File.substring(0, index);
            m3u8File = sub + extension;
        } else if (m3u8File.contains(".mp4")) {
        }
        return m3u8File;
    }

    /**
     * These callbacks report the download outcome through listenerDownloader.
     */
    public interface OnDownloadListener {
        void onSuccess();

        void onError();
    }

    public interface OnParseUserListener {
        void onSuccess();

        void onError();
    }

    /**
     * Any exception from the lookup, including the not-found case, counts as not installed.
     */
    protected boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }


}
