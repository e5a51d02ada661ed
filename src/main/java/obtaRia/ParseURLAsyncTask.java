/*
 * Takes a fetched page's HTML and its URL, uses Jsoup in the background to pull a recording's
 * media link, cover image, singers and title from meta tags and player elements, and builds a Sing
 * from them. A progress HUD is shown in onPreExecute and dismissed in onPostExecute, which then
 * hands the Sing to the OnTaskComplete listener. When only a player page link was found, a hidden
 * WebView loads that page, and the first media URL it starts loading becomes the song link. On
 * failure, the page URL, title and media markup are stored through FireBaseManagement, and
 * analytics events are logged. The fields filled in doInBackground are read later on the UI
 * thread.
 */
package obtaRia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.FirebaseDatabase;
import com.kaopiz.kprogresshud.KProgressHUD;

import firebaseUtils.FireBaseManagement;

import interfaceUtils.OnTaskComplete;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import model.Sing;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import utils.ConstantUtils;

public class ParseURLAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Created only when the activity is not finishing, so it may stay null; onPostExecute checks
     * for that before dismissing.
     */
    KProgressHUD hud;
    private OnTaskComplete listener;
    private Sing sing;
    private Context context;
    /**
     * These hold the results of doInBackground so that onPostExecute and the WebView callbacks can
     * read them; each starts empty, and the length checks below rely on that.
     */
    String title = "";
    String linkFile = "";
    String imageLink = "";
    String singer = "";
    String url = "";
    String docString = "";

    /**
     * Content of the twitter:player:stream meta tag; when it is set but no media link was found,
     * it is the page the WebView loads.
     */
    String twitterPlayer = "";
    /**
     * The second singer's title, or a count such as "3 singers" when more than two handle links
     * exist.
     */
    String otherSinger = "";

    public ParseURLAsyncTask(Context context, OnTaskComplete listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context is cast to Activity, so callers must pass an Activity; no HUD is shown for
        // one that is finishing.
        if(!((Activity) context).isFinishing()) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuffer buffer = new StringBuffer();
        try {
            // Expects strings[0] to be the page HTML and strings[1] its URL; with fewer arguments
            // this throws into the catch below, leaving sing unset.
            docString = strings[0];
            url = strings[1];
            Document document = Jsoup.parse(strings[0]);
            // Each select returns a possibly empty list, so a page without a tag just skips the
            // matching loop.
            Elements metaImage = document.select("meta[name=twitter:image:src]");

            Elements metaStreamType = document.select("meta[name=twitter:player:stream:content_type]");

            Elements metaArtist = document.select("a[class=handleLink_8lavy6]");

            document.select("script[type=application/ld+json]:not([src~=[a-zA-Z0-9./\\s]+)");

            Elements metTitle = document.select("a[class=performanceTitleLink_1wgdiic]");

            Elements metaTwitterPlayer = document.select("meta[name=twitter:player:stream]");

            // The page title is the fallback; the performance title link read further down
            // replaces it when present.
            title = document.title();


            String tag = "video";

            boolean isVideo = true;

            // For each stream type tag, audio/mp4 picks the audio player element and any other
            // type picks the video one. The src of the last matching element wins, and video
            // sources go through replaceToTs. isVideo stays true unless a type is audio/mp4.
            for (Element headline : metaStreamType) {
                String type = headline.attr("content");

                if (type.equals("audio/mp4")) {
                    tag = "audio[class=vjs-tech]";
                    isVideo = false;
                }else tag = "video[class=vjs-tech]";

                Elements rates = document.select(tag);
                for (Element header : rates) {
                    Log.e("linkFile0", header.attr("src"));
                    if(isVideo){
                        linkFile = replaceToTs(header.attr("src"));
                    }else linkFile = header.attr("src");

                    Log.e("linkFile", linkFile);
                }
            }

            // Fall back to the older player markup when the first pass found nothing
            if(linkFile != null && linkFile.length() == 0){
                for (Element headline : metaStreamType) {
                    String type = headline.attr("content");

                    if (type.equals("audio/mp4")) {
                        tag = "audio#jp_audio_0";
                        isVideo = false;
                    }else tag = "video#jp_video_0";

                    Elements rates = document.select(tag);
                    for (Element header : rates) {
                        Log.e("linkFile0", header.attr("src"));
                        if(isVideo){
                            linkFile = replaceToTs(header.attr("src"));
                        }else linkFile = header.attr("src");

                        Log.e("linkFile", linkFile);
                    }
                }
            }

            // A player stream URL with a media extension always becomes the link, overriding
            // anything found above; the failFileHaveTwitter event is logged only when an earlier
            // pass had already set a link.
            for (Element status : metaTwitterPlayer) {

                twitterPlayer = status.attr("content");

                Log.e("twitterPlayer", linkFile);

                if(twitterPlayer.contains(".mp4")  || twitterPlayer.contains(".m4a")  ||
                        twitterPlayer.contains(".m3u8") || twitterPlayer.contains(".mp3")){
                    if(linkFile != null && linkFile.length() == 0){
                        linkFile = replaceToTs(twitterPlayer);
                    }else {
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                        mFirebaseAnalytics.logEvent("failFileHaveTwitter", null);
                        linkFile = replaceToTs(twitterPlayer);
                    }
                }

            }

            int count = 0;

            // When several image tags exist, the last one's content is kept.
            for (Element status : metaImage) {
                imageLink = status.attr("content");
                Log.e("content", imageLink);
            }

            // The first handle link gives the main singer, and the second element sets otherSinger
            // and ends the loop. For example, three links give "3 singers", while two give the
            // second link's title.
            for(Element elem : metaArtist){
                if(count == 0){
                    singer = elem.attr("title");
                    Log.e("singer", singer);
                    count++;
                }else {

                    if(metaArtist.size() > 2){
                        otherSinger = metaArtist.size() + " singers";
                    }else otherSinger = elem.attr("title");

                    break;
                }
            }

            // Only the first title link is read.
            for (Element status : metTitle) {
                title = status.text();
                Log.e("title", title);
                break;
            }

            // A Sing is built when either a media link or a player page exists. In the second case
            // its song URL is empty, which onPostExecute takes as the cue to load the player page.
            // With neither, sing is null.
            if(linkFile != null && linkFile.length() > 0) {
                sing = new Sing(title.trim(), singer.trim(), imageLink, "", linkFile, strings[1], isVideo);
                sing.setOtherSinger(otherSinger);
            }else if(twitterPlayer != null && twitterPlayer.length() > 0){
                sing = new Sing(title.trim(), singer.trim(), imageLink, "", linkFile, strings[1], isVideo);
                sing.setOtherSinger(otherSinger);
            }else sing = null;

        } catch (Throwable t) {
            FirebaseCrash.report(new Exception(t.getMessage()));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent("failFetchCrash", null);
            t.printStackTrace();
        }
        // Results travel through the fields; the returned string is empty.
        return buffer.toString();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (hud != null && hud.isShowing()
                && !((Activity) context).isFinishing()) {
            hud.dismiss();
        }

        if (listener != null) {
            if(sing != null) {

                // A found link is delivered at once. An empty link with a player page defers the
                // result to fetchLinkFromWeb, whose callbacks then call the listener.
                if(linkFile != null && linkFile.length() > 0) {
                    listener.onSuccess(sing);

                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("successFetch", null);
                }else if(twitterPlayer != null && twitterPlayer.length() > 0){
                    fetchLinkFromWeb();
                }
            }else {
                // With no Sing, the record is written first. onError runs only when the title
                // matches no known error page; for those pages, titleModeReturn shows a toast
                // instead.
                FireBaseManagement.writeNewSong(url, linkFile, title, sourceDoc(docString), twitterPlayer, FirebaseDatabase.getInstance().getReference());
                if (titleModeReturn() == ConstantUtils.TITLE_MODE.NO_THINGS)
                    listener.onError();

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent("failFetch", null);
            }
        }
    }

    /**
     * Example: ".../abc/video.m3u8" becomes ".../abc/240_video.ts". Other URLs, .mp4 and
     * playlists of another name included, come back unchanged.
     */
    private String replaceToTs(String m3u8File){
        // Everything before "video.m3u8" is kept, so any text after it in the URL, such as a
        // query, is dropped.
        if(m3u8File.contains("video.m3u8") ) {
            int index = m3u8File.indexOf("video.m3u8");
            m3u8File = m3u8File.substring(0, index);
            m3u8File = m3u8File + "240_video.ts";
        }else if(m3u8File.contains(".mp4")){

        }
        return m3u8File;
    }

    /**
     * Reads a playlist line by line and returns "360_video.ts" at the first line naming 360_video,
     * otherwise "240_video.ts". A read error returns null.
     */
    private String parseHLSMetadata(InputStream inptStream){
        BufferedReader reader;
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(inptStream, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                if(line.contains("360_video")){
                    return "360_video.ts";
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return "240_video.ts";
    }

    /**
     * Returns the markup from the first "<audio" up to the first "</audio". Audio is checked
     * before video, and a tag counts only with its closing text.
     */
    private String sourceDoc(String doc){
        String displayDoc = "";
        // The closing text itself is not included: "<p><audio src=x></audio>" gives "<audio
        // src=x>".
        if(doc.contains("<audio") && doc.contains("</audio")){
            int indexStr = doc.indexOf("<audio");
            int indexEnd = doc.indexOf("</audio");
            displayDoc = doc.substring(indexStr, indexEnd);
        }else if(doc.contains("<video") && doc.contains("</video")){
            int indexStr = doc.indexOf("<video");
            int indexEnd = doc.indexOf("</video");
            displayDoc = doc.substring(indexStr, indexEnd);
        }else {
            // This placeholder is what gets stored when the page has neither tag.
            displayDoc = "Not have audio or video";
        }

        return displayDoc;
    }

    /**
     * Loads the player page in an off-screen WebView with JavaScript and DOM storage on and file
     * access off, and catches the media request the page starts in onPageStarted. Creating a
     * WebView needs the UI thread, which onPostExecute provides.
     */
    private void fetchLinkFromWeb(){
        final WebView webViewFetch = new WebView(context);
        webViewFetch.getSettings().setLoadWithOverviewMode(true);
        webViewFetch.getSettings().setUseWideViewPort(true);

        webViewFetch.setPadding(-5, -5, 0, 0);

        webViewFetch.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewFetch.getSettings().setJavaScriptEnabled(true);
        webViewFetch.getSettings().setDomStorageEnabled(true);
        webViewFetch.getSettings().setAllowFileAccessFromFileURLs(false);
        webViewFetch.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webViewFetch.getSettings().setAllowFileAccess(false);

        webViewFetch.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.e("progress", newProgress + "");
            }
        });
        webViewFetch.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("urlTwStart", url);
                // Acts only while the song URL is still empty, so once the first media URL has
                // been delivered, later page starts are ignored.
                if(listener != null && sing.getUrlSong() != null
                        && sing.getUrlSong().length() == 0) {
                    if(url != null && url.length() > 0){
                        // A media URL completes the fetch. A video.m3u8 playlist is rewritten to
                        // its 240_video.ts file the same way replaceToTs does, then the Sing goes
                        // to the listener and loading stops.
                        if(url.contains(".mp4") || url.contains(".m4a") || url.contains(".m3u8") || url.contains(".mp3")) {
                            if (sing != null) {
                                if (url.contains("video.m3u8")) {
                                    int index = url.indexOf("video.m3u8");
                                    url = url.substring(0, index);
                                    url = url + "240_video.ts";
                                }
                                linkFile = url;

                                sing.setUrlSong(url);
                                listener.onSuccess(sing);

                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.logEvent("successFetchWebTwitter", null);
                                webViewFetch.stopLoading();

                            }
                        }else {
                            // Any other started URL except the player page itself counts as
                            // failure: the record is written and onError is reported.
                            if(!url.equals(twitterPlayer)) {
                                FireBaseManagement.writeNewSong(url, linkFile, title, sourceDoc(docString), twitterPlayer, FirebaseDatabase.getInstance().getReference());
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                mFirebaseAnalytics.logEvent("failFetchWebTwitter", null);
                                listener.onError();
                            }
                        }

                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("urlTw", url);
            }



            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the player page itself failing counts, not one of its resources.
                if(listener != null && request.isForMainFrame()){
                    // The stored URL is the original page the task parsed, not the player page the
                    // WebView loaded.
                    FireBaseManagement.writeNewSong(ParseURLAsyncTask.this.url, linkFile, title, sourceDoc(docString), twitterPlayer, FirebaseDatabase.getInstance().getReference());
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.logEvent("failFetchWebTwitter", null);
                    listener.onError();
                }
            }
        });

        // Loading begins here; all results arrive through the client callbacks above.
        webViewFetch.loadUrl(twitterPlayer);
    }

    /**
     * Returns WEB_NOT_AVAILABLE for the offline page in the languages listed, CONTENT_REMOVE for
     * removed content, WEB_PAG_NOT_FOUND for a not-found page, and NO_THINGS otherwise. It shows a
     * toast for all but NO_THINGS, so it must run on the UI thread.
     */
    private int titleModeReturn() {
        // A null or empty title skips every check and yields NO_THINGS. Checks use contains, so a
        // title that merely includes a phrase still matches.
        if (title != null && title.length() > 0) {
            if (title.contains("Webpage not available") || title.contains("Página da Web não disponível")
                    || title.contains("Laman web tidak tersedia") || title.contains("Halaman web tidak tersedia")) {
                Toast.makeText(context, "No internet connected. Please check your network again", Toast.LENGTH_LONG).show();
                return ConstantUtils.TITLE_MODE.WEB_NOT_AVAILABLE;
            }
            if (title.contains("Content Removed")) {
                Toast.makeText(context, "Recording is deleted by user", Toast.LENGTH_LONG).show();
                return ConstantUtils.TITLE_MODE.CONTENT_REMOVE;
            }
            if (title.contains("Smule - Page Not Found (404)")) {
                Toast.makeText(context, "Invalid link. Please check again.", Toast.LENGTH_LONG).show();
                return ConstantUtils.TITLE_MODE.WEB_PAG_NOT_FOUND;
            }
        }

        return ConstantUtils.TITLE_MODE.NO_THINGS;
    }
}
