package testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.github.kevinsawicki.http.HttpRequest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import fentezo.smule.singdownloader.R;
import site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part in tests: points the app's requests at the site stand-in, runs AsyncTasks
 * as they are started, and plays the WebView that Robolectric does not run.
 */
public class Host {

    /**
     * Call before each test: HttpRequest goes to the stand-in whatever host a URL names, and an
     * AsyncTask's background work runs at once; its results wait for idle().
     */
    public static SiteServer start() throws IOException {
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
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        String html = HttpRequest.get(url).body();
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
}
