/*
 * Plays the stored song whose id comes in the "singId" extra in a full-screen VideoView, with a
 * media controller for pause and seek, and starts playback as soon as the screen is created.
 */
package fentezo.smule.singdownloader;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import realmUtils.RealmSing;

/**
 * Plays the stored file of the song whose id comes in "singId".
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // A missing "singId" extra looks up id 0.
        videoView.setVideoPath(RealmSing.getSingById(this, getIntent().getIntExtra("singId", 0)).getSongPath());
        videoView.start();
    }
}
