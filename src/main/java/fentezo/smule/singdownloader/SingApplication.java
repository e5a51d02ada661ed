/*
 * Sets up process-wide services when the app process starts, before any activity is created. It
 * configures the shared image loader cache first, then initializes the Facebook SDK, then calls
 * FireBaseManagement.subscribeTopic.
 */
package fentezo.smule.singdownloader;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import firebaseUtils.FireBaseManagement;

public class SingApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        FireBaseManagement.subscribeTopic();
    }

    /**
     * Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), so decoding yields to the UI.
     * LIFO order loads the most recently requested image first, and MD5 disk names turn any image
     * URL into a valid file name.
     */
    public static void initImageLoader( final Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)//50M
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))//2M
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // This must run before any displayImage call, such as the thumbnail in
        // BaseFetchWebActivity's download dialog.
        ImageLoader.getInstance().init(config);
    }
}
