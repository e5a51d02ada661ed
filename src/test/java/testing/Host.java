package testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import fentezo.smule.singdownloader.R;
import model.Sing;
import realmUtils.RealmSing;
import serviceUtils.MyMediaPlayerService;
import site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part in tests: points the app's requests at the site stand-in, runs AsyncTasks
 * as they are started, and plays the WebView that Robolectric does not run.
 */
public class Host {
    private static MyMediaPlayerService service;

    /**
     * Call before each test: HttpRequest goes to the stand-in whatever host a URL names, and an
     * AsyncTask's background work runs at once; its results wait for idle().
     */
    public static SiteServer start() throws Exception {
        final SiteServer site = SiteServer.get();
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                return (HttpURLConnection) onSite(site, url).openConnection();
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = null;
        // one LocalBroadcastManager a process: drop the one of an earlier test, with its receivers
        Field broadcastManager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcastManager.setAccessible(true);
        broadcastManager.set(null, null);
        return site;
    }

    private static URL onSite(SiteServer site, URL url) throws IOException {
        return new URL(site.base() + url.getFile());
    }

    /**
     * Runs what waits on the main thread.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The WebView's part once it was asked for a page: the page comes from the stand-in, the
     * client hears it finished, and its HTML goes to the "HTMLOUT" bridge as the injected script
     * hands it over.
     */
    public static void finishPage(Activity activity) throws Exception {
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        finishPage(activity, HttpRequest.get(shadowOf(webView).getLastLoadedUrl()).body());
    }

    /**
     * The same for a page whose HTML is given.
     */
    public static void finishPage(Activity activity, String html) throws Exception {
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        shadow.getWebViewClient().onPageFinished(webView, url);
        Object bridge = shadow.getJavascriptInterface("HTMLOUT");
        Method showHtml = bridge.getClass().getMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        showHtml.invoke(bridge, "<head>" + html + "</head>");
        idle();
    }

    public static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Types text into the latest dialog's first text field.
     */
    public static void type(String text) {
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    /**
     * Presses one of the latest dialog's buttons, such as DialogInterface.BUTTON_POSITIVE.
     */
    public static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    /**
     * The first view of that type in root, depth first.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The host's part for MyMediaPlayerService: the stops, then the starts asked for so far reach
     * one running instance, created when none runs.
     */
    public static MyMediaPlayerService runService() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        while (application.getNextStoppedService() != null) {
            if (service != null) {
                service.onDestroy();
                service = null;
            }
        }
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(MyMediaPlayerService.class).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
        idle();
        return service;
    }

    /**
     * Lays a list out on a 320 x 400 screen, as a frame would.
     */
    public static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
    }

    /**
     * Scrolls a list so that position shows, then lets the list ask for more and lays it out again.
     */
    public static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        idle();
        layout(list);
    }

    /**
     * The view of the activity's fragment of that type.
     */
    public static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * The text of a row's txtTitle.
     */
    public static String title(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Picks an item of the latest dialog's list.
     */
    public static void pickItem(int which) {
        latestDialog().getListView().performItemClick(null, which, which);
        idle();
    }

    /**
     * Stores a song through the app's own RealmSing, with a file of its own that the MediaPlayer
     * shadow knows to last duration ms.
     */
    public static Sing song(String title, int duration, boolean isVideo) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), title.replace(" ", "_") + (isVideo ? ".mp4" : ".m4a"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(SiteServer.media(title));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        Sing sing = new Sing(title, "singer of " + title, "", file.getPath(), "", "https://example.org/p/" + title.replace(" ", ""), isVideo);
        RealmSing.createProject(context, sing);
        return sing;
    }
}
