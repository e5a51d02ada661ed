/*
 * Shows the sing that MyMediaPlayerService is handling and sends the user's playback commands to
 * that service. onCreate reads the "singId" extra, loads that Sing and the full list from
 * RealmSing, and fills in the title, the artist, a spinning disc and a blurred thumbnail
 * background. onResume registers two local receivers, for "my-event" and "my-seekbar", and onPause
 * unregisters them, so broadcasts that arrive while the screen is paused never reach these views.
 * Each "my-event" broadcast refreshes the play icon and the duration, and it reloads the sing
 * shown when the reported id changes. Shuffle and repeat choices are kept in the "Mode" and
 * "RepeatMode" shared preferences.
 */
package fentezo.smule.singdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import model.Sing;

import realmUtils.RealmSing;

import serviceUtils.MyMediaPlayerService;

import utils.ConstantUtils;
import utils.UserManager;

public class PlayerActivity extends BasePlayerActivity implements View.OnClickListener {
    private TextView txtTitle,txtArtist;

    /**
     * Id of the sing on screen. It starts from the launching intent's "singId" extra and is later
     * replaced by new ids that arrive in "my-event" broadcasts.
     */
    private int singId;

    private ImageView imageView,btnMode,btnRepeat, imgCircle,imgDelete;

    private ImageView btnVideo;

    /**
     * Realm record for singId, reloaded by getSing. The seek bar listener and the play button read
     * it, so getSing must run in onCreate before any user input can arrive.
     */
    private Sing sing;

    /**
     * Every stored sing, fetched again each time getSing reloads the current one.
     */
    private List<Sing> lstSing;

    // Receives the player state broadcast by the media service
    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            int singIdTmp = intent.getIntExtra("singId", 0);
            // These inherited fields are overwritten on every broadcast. A missing extra gives
            // false and 0, which shows the play icon and the "--:--" placeholder.
            isPlayed = intent.getBooleanExtra("isPlay",false);
            duration = intent.getIntExtra("duration",0);
            // The seek bar's range is the duration in milliseconds, so the progress that the seek
            // listener sends back with SEEK_TO uses the same unit.
            seek_bar.setMax(duration);
            if(duration == 0){
                txtDuration.setText("--:--");
                txtTime.setText("00:00");
            }else {
                // Worked example: 185000 ms gives 3 whole minutes, then 185 - 180 = 5 seconds, so
                // "03:05". Minutes are not folded into hours, so 3725000 ms shows as "62:05".
                String dd = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
                );

                txtDuration.setText(dd);
            }


            if(isPlayed){
                btnPlay.setImageResource(R.drawable.ic_pause);
            }else
                btnPlay.setImageResource(R.drawable.ic_play);
            // The Realm reload and the restart of the disc animation happen only when the
            // broadcast names a different sing. The value -1 is excluded here and never replaces
            // the current id.
            if(singIdTmp != singId
                    &&singIdTmp!= -1){
                singId = singIdTmp;
                getSing();

            }
        }
    };
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, the layout draws behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_player);
        // The order matters. initialView must bind the views before getSing writes to them, and
        // initialIntent must set singId before getSing reads it.
        initialView();
        initialIntent();
        getSing();
        initialInterstitial();
        // The interstitial is requested only when the inherited showFullBannerEdit(true) returns
        // 1.
        int count = showFullBannerEdit(true);
        if(count == 1) {
            loadInterstitialAd();
        }
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Builds a Facebook interstitial and shows it as soon as it has loaded. A load error calls
     * showFullBannerEdit(false) instead.
     */
    protected void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                showFullBannerEdit(false);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeLanguage(this, UserManager.getUserLanguageCode(this));
        check(singId);
        // Registering here and unregistering in onPause keeps every registration paired with one
        // removal across each resume and pause cycle.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("my-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mSeekBarReceiver,
                new IntentFilter("my-seekbar"));
    }

    @Override
    protected void onPause() {
        // Both receivers are removed before super.onPause, so no broadcast updates the views once
        // the activity stops being in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSeekBarReceiver);
        super.onPause();
    }



    private void initialView(){
        imageView = (ImageView)findViewById(R.id.imgImage);
        btnPlay = (ImageView)findViewById(R.id.btnPlay);
        btnFF = (ImageView)findViewById(R.id.btnNext);
        btnRew = (ImageView)findViewById(R.id.btnPrevious);
        imgCircle = (ImageView)findViewById(R.id.imgCircle);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        txtArtist = (TextView)findViewById(R.id.txtArtis);
        txtTime = (TextView)findViewById(R.id.txtTime);
        txtDuration = (TextView)findViewById(R.id.txtDuration);
        btnVideo = (ImageView)findViewById(R.id.btnVideo);
        imgDelete = (ImageView)findViewById(R.id.imgDelete);
        seek_bar = (SeekBar)findViewById(R.id.seekBar);
        btnMode = (ImageView)findViewById(R.id.btnMode);
        btnRepeat = (ImageView)findViewById(R.id.btnRepeat);
        btnPlay.setOnClickListener(this);
        btnVideo.setOnClickListener(this);
        imgDelete.setOnClickListener(this);
        btnFF.setOnClickListener(this);
        btnRew.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);


        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only drags by the user send a seek; the broadcast handler's setMax and the
                // inherited code's progress updates report fromUser false and are not echoed back.
                // Video sings never send a seek from here. This reads sing, so getSing must
                // already have run.
                if(fromUser
                        && !sing.isVideo()) {
                    // The seek travels as a start command to MyMediaPlayerService with SEEK_TO set
                    // and the progress in milliseconds.
                    Intent i = new Intent(getApplicationContext(), MyMediaPlayerService.class);
                    i.putExtra(MyMediaPlayerService.SEEK_TO, true);
                    i.putExtra("progress", progress);
                    startService(i);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

            // The shuffle icon is tinted white when off and green when on, the same colours the
            // btnMode toggle in onClick uses.
            SharedPreferences prefs = getSharedPreferences("Mode", MODE_PRIVATE);
            boolean isShuffle = prefs.getBoolean("isShuffle", false);
            if (!isShuffle) {
                btnMode.setColorFilter(Color.parseColor("#ffffff"));
            } else {
                btnMode.setColorFilter(Color.parseColor("#369669"));
            }
        setupRepeatButton();
    }



    private void setupRepeatButton() {

        SharedPreferences prefs = getSharedPreferences("RepeatMode", MODE_PRIVATE);
        // A fresh install has no stored value, so it falls back to NO_REPEAT and the plain repeat
        // icon.
        int repeatMode = prefs.getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
        // NO_REPEAT, REPEAT and REPEAT_ONE are the only repeat modes. Any other stored value keeps
        // the layout's default icon.
        if(repeatMode == ConstantUtils.REPEAT_MODE.NO_REPEAT) {
            btnRepeat.setImageResource(R.drawable.ic_repeat);
        } else if(repeatMode == ConstantUtils.REPEAT_MODE.REPEAT) {
            btnRepeat.setImageResource(R.drawable.ic_repeat_choose);
        } else if(repeatMode == ConstantUtils.REPEAT_MODE.REPEAT_ONE) {
            btnRepeat.setImageResource(R.drawable.ic_repeat_one);
         }
    }

    private void initialIntent(){
        // Callers must include extras. getInt returns 0 when the "singId" key is absent.
        singId = getIntent().getExtras().getInt("singId");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkStop();
    }

    private void getSing(){
        sing = RealmSing.getSingById(this,singId);
        lstSing = RealmSing.getSings(this);
        txtTitle.setText(sing.getTitle());
        String singerTitle = "";
        // The other singer is added only when it is non-null and non-empty. For example, singer
        // "A" with other singer "B" shows "A + B", while an empty other singer shows just "A".
        if(sing.getOtherSinger()!=null
                &&sing.getOtherSinger().length()>0){
            singerTitle = " + "+sing.getOtherSinger();
        }
        txtArtist.setText(sing.getSinger()+singerTitle);
        // The video button is shown only for video sings. It is how a video sing is handed to
        // VideoPlayerActivity.
        if(sing.isVideo()){
            btnVideo.setVisibility(View.VISIBLE);
        }else btnVideo.setVisibility(View.GONE);

        imgCircle.setImageResource(R.drawable.ic_cd);
        // A new rotation is built on every reload, so the disc restarts at 0°. It turns about its
        // centre once every 12000 ms, forever, at a constant speed because of the linear
        // interpolator.
        RotateAnimation anim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(12000);

        imgCircle.setAnimation(anim);
        imgCircle.startAnimation(anim);

        // The thumbnail loads asynchronously. Only a successful load changes the background, which
        // gets the image after the inherited fastblur with 1f and 60. A failed or cancelled load
        // leaves the previous image in place.
        imageLoader.loadImage(sing.getThumbnailPath(), options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Bitmap bitmapx = fastblur(bitmap,1f,60);
                imageView.setImageBitmap(bitmapx);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        boolean isShuffle;
        switch (view.getId()){
            case R.id.imgDelete:
                finish();
                break;
            case R.id.btnVideo:
                // Playback is stopped before VideoPlayerActivity opens with the same singId.
                stop();
                Intent intent = new Intent(this,VideoPlayerActivity.class);
                intent.putExtra("singId",singId);
                startActivity(intent);
                break;
            case R.id.btnMode:
                SharedPreferences prefs = getSharedPreferences("Mode", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The old value is read first and its inverse is saved. The tint follows the new
                // state: if it was false, it is now true and turns green.
                isShuffle = prefs.getBoolean("isShuffle", false);
                editor.putBoolean("isShuffle", !isShuffle);
                // commit writes synchronously, so the next read of "Mode" already sees the new
                // value.
                editor.commit();
                if(isShuffle)
                    btnMode.setColorFilter(Color.parseColor("#ffffff"));
                else
                    btnMode.setColorFilter(Color.parseColor("#369669"));
                break;

            case R.id.btnPrevious:
                back();
                break;
            case R.id.btnPlay:
                // Every tap hands the song path and id to the inherited playOrPause and logs the
                // Firebase event "actionPlayOrPause" with type "click".
                playOrPause(sing.getSongPath(),singId);
                Bundle bundleClick = new Bundle();
                bundleClick.putString("type","click");
                mFirebaseAnalytics.logEvent("actionPlayOrPause", bundleClick);
                break;
            case R.id.btnNext:
                next();
                break;
            case R.id.btnRepeat:
                repeatMode();
                break;
        }
    }

    /**
     * Advances the stored repeat mode by one step and redraws the icon to match. setupRepeatButton
     * draws the stored mode when the screen is built.
     */
    private void repeatMode(){
        SharedPreferences prefs = getSharedPreferences("RepeatMode", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int repeatMode = prefs.getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
        // The mode cycles NO_REPEAT → REPEAT → REPEAT_ONE → NO_REPEAT. An out-of-range stored value
        // is neither changed nor redrawn.
        if(repeatMode == ConstantUtils.REPEAT_MODE.NO_REPEAT) {
            btnRepeat.setImageResource(R.drawable.ic_repeat_choose);
            editor.putInt("repeatMode", ConstantUtils.REPEAT_MODE.REPEAT);
            editor.commit();
        } else if(repeatMode == ConstantUtils.REPEAT_MODE.REPEAT) {
            btnRepeat.setImageResource(R.drawable.ic_repeat_one);
            editor.putInt("repeatMode", ConstantUtils.REPEAT_MODE.REPEAT_ONE);
            editor.commit();
        } else if(repeatMode == ConstantUtils.REPEAT_MODE.REPEAT_ONE) {
            btnRepeat.setImageResource(R.drawable.ic_repeat);
            editor.putInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
            editor.commit();
        }
    }
}
