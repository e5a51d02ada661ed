package fentezo.smule.singdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import java.util.concurrent.TimeUnit;

import serviceUtils.MyMediaPlayerService;

import utils.BundlesExtras;

/**
 * The player screen's controls and its commands to MyMediaPlayerService, each sent as a boolean
 * extra on a start intent.
 */
public class BasePlayerActivity extends BaseActivity {
    protected ImageView btnPlay, btnFF, btnRew;
    protected TextView txtTime, txtDuration;
    protected SeekBar seek_bar;
    protected boolean isPlayed;
    /**
     * Length of the current song in ms, as the service last reported it.
     */
    protected int duration;

    // Receives the play position the service sends every second while playing
    protected BroadcastReceiver mSeekBarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", 0);
            seek_bar.setProgress(position);
            txtTime.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(position),
                    TimeUnit.MILLISECONDS.toSeconds(position) % 60));
        }
    };

    private Intent serviceIntent(String command) {
        Intent intent = new Intent(getApplicationContext(), MyMediaPlayerService.class);
        intent.putExtra(command, true);
        return intent;
    }

    /**
     * Asks the service for its state; it answers on "my-event".
     */
    protected void check(int singId) {
        Intent intent = serviceIntent(MyMediaPlayerService.CHECK_PLAY);
        intent.putExtra(BundlesExtras.SING_ID, singId);
        startService(intent);
    }

    /**
     * Lets the service release a paused player.
     */
    protected void checkStop() {
        startService(serviceIntent(MyMediaPlayerService.CHECK_STOP));
    }

    protected void stop() {
        stopService(new Intent(getApplicationContext(), MyMediaPlayerService.class));
    }

    /**
     * Plays singId, or pauses when the service is playing.
     */
    protected void playOrPause(String path, int singId) {
        Intent intent = serviceIntent(MyMediaPlayerService.START_PLAY);
        intent.putExtra(BundlesExtras.SING_ID, singId);
        intent.putExtra(BundlesExtras.SING_PATH, path);
        startService(intent);
    }

    protected void next() {
        startService(serviceIntent(MyMediaPlayerService.NEXT));
    }

    protected void back() {
        startService(serviceIntent(MyMediaPlayerService.PREVIOUS));
    }

    protected void initialInterstitial() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * A blurred copy of bitmap, first resized by scale: each pixel becomes the mean of the square
     * of side 2 * radius + 1 around it, done as a horizontal then a vertical pass. Null when there
     * is no bitmap, as the image loader hands over for an empty address.
     */
    protected Bitmap fastblur(Bitmap bitmap, float scale, int radius) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blurPass(pixels, width, height, radius, 1, width);
        pixels = blurPass(pixels, height, width, radius, width, 1);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages along lines of length pixels: pixel i of line j sits at j * lineStep + i * step.
     */
    private int[] blurPass(int[] source, int length, int lines, int radius, int step, int lineStep) {
        int[] target = new int[source.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                long a = 0, r = 0, g = 0, b = 0;
                for (int k = from; k <= to; k++) {
                    int color = source[line * lineStep + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                int count = to - from + 1;
                target[line * lineStep + i * step] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
            }
        }
        return target;
    }
}
