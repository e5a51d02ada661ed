package fentezo.smule.singdownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Shared by the app's screens: the image loader with its placeholder options, the chosen
 * language, the network state, the interstitial counter and the bottom banner.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Pages are laid out for this width in pixels; getScale fits it to the screen.
     */
    private static final int PAGE_WIDTH = 800;
    private static final String FULL_BANNER_COUNT = "fullBannerCount";

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.imageload)
            .showImageForEmptyUri(R.drawable.imageload)
            .showImageOnFail(R.drawable.imageload)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Strings read from context after this call come in languageCode, for example "es".
     */
    public void changeLanguage(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * The WebView's initial scale in percent, so that a page of PAGE_WIDTH fills the screen.
     */
    protected int getScale() {
        return getResources().getDisplayMetrics().widthPixels * 100 / PAGE_WIDTH;
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Counts the screens that asked for an interstitial: true adds one, false takes one off.
     * Returns the new count.
     */
    protected int showFullBannerEdit(boolean isAdd) {
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        int count = prefs.getInt(FULL_BANNER_COUNT, 0) + (isAdd ? 1 : -1);
        prefs.edit().putInt(FULL_BANNER_COUNT, count).commit();
        return count;
    }

    /**
     * Loads a banner into the layout's bannerContainer.
     */
    protected void initialAdmob() {
        ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer);
        AdView adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }
}
