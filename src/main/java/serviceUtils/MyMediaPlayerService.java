/*
 * Plays music as a started service that takes its commands from boolean flags on incoming intents
 * and reports back to screens through local broadcasts. onStartCommand runs one action per intent.
 * START_PLAY builds the queue lstSing from a playlist or from all songs and calls play, or pauses
 * if a song is already playing; NEXT, PREVIOUS and song completion walk that queue by matching
 * singId. play creates a MediaPlayer, shows the notification and starts a position loop that ticks
 * once a second. pause and stop set the shared isPlaying and isPause flags that play, the seek
 * actions and the loop check, and state changes end with sendBroadcastToPlayer.
 */
package serviceUtils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.PlayListDetail;
import model.Sing;

import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;

import utils.BundlesExtras;
import utils.ConstantUtils;
import utils.NotificationUtils;

/**
 * Holds at most one MediaPlayer at a time; stop releases it and sets the field to null, so code
 * that reads mediaPlayer must check for null.
 */
public class MyMediaPlayerService extends Service {

    /**
     * A caller sets one of these keys to true, and onStartCommand tests them in declaration order,
     * so only the first true key takes effect.
     */
    public static String START_PLAY = "START_PLAY";
    public static String START_PAUSE = "START_PAUSE";
    public static String CHECK_PLAY = "CHECK_PLAY";
    public static String SEEK_TO = "SEEK_TO";
    public static String SEEK_NEXT = "SEEK_NEXT";
    public static String SEEK_BACK = "SEEK_BACK";
    public static String CHECK_STOP = "CHECK_STOP";
    public static String NEXT = "NEXT";
    public static String PREVIOUS = "PREVIOUS";
    private MediaPlayer mediaPlayer = null;
    /**
     * play sets isPlaying true and isPause false, pause sets isPlaying false and isPause true, and
     * stop sets both false.
     */
    private boolean isPlaying = false;
    private boolean isPause = false;
    /**
     * Last read playback position in milliseconds, refreshed by seekUpdation on each tick while
     * playing.
     */
    public int position = 0;
    /**
     * Id of the current song; -1 means none has been chosen yet, which CHECK_PLAY uses to detect
     * first contact and CHECK_STOP sets again after stopping.
     */
    private int singId = -1;
    private int playListId = -1;
    /**
     * Queue that next, previous and repeat search by singId; filled on START_PLAY, and loaded with
     * all songs when it is still null.
     */
    private List<Sing> lstSing;
    private int currentIndex;
    private Sing sing;
    private static int classID = 579;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without extras carry no action and fall straight through to the return.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getBooleanExtra(START_PLAY, false)) { // phat nhac
                // When stopped or paused, the song and queue are reloaded and play either resumes
                // the paused player or builds a new one; while playing, the same request pauses
                // instead.
                if (!isPlaying) {
                    singId = intent.getIntExtra(BundlesExtras.SING_ID, 0);
                    playListId = intent.getIntExtra(BundlesExtras.PLAYLIST_ID, -1);
                    sing = RealmSing.getSingById(this, singId);
                    if (playListId != -1) { // tat ca bai hat cua playlist
                        // Each PlayListDetail adds its getLstSing() song, so the queue keeps the
                        // order of the playlist entries.
                        List<PlayListDetail> lstPlaylist = RealmPlaylistDetail.getPlayListDetailById(this, playListId);
                        lstSing = new ArrayList<>();
                        if (lstPlaylist != null) {
                            for (PlayListDetail playListDetail : lstPlaylist) {
                                lstSing.add(playListDetail.getLstSing());
                            }
                        }
                        // Only an explicit SING_ID of -1 starts from the first playlist entry; a
                        // missing SING_ID is read as 0 and skips this branch.
                        if (singId == -1) {
                            if (lstSing != null && lstSing.size() > 0) {
                                singId = lstSing.get(0).getId();
                                sing = lstSing.get(0);
                            }
                        }
                    } else { // tat ca bai hat
                        lstSing = RealmSing.getSings(this);
                    }
                    // When sing is null nothing plays, but the broadcast below is still sent.
                    if (sing != null) {
                        play(sing.getSongPath());
                    }
                } else {
                    pause();
                }

                // prepare() in play is synchronous, so the duration can be read here; it stays 0
                // when no player exists.
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }
                sendBroadcastToPlayer(duration);

            } else if (intent.getBooleanExtra(CHECK_PLAY, false)) { // kiem tra
                // singId = -1 -> chua goi den service.
                if(singId == -1){
                    // On first contact the requested song and the full list of songs are adopted,
                    // so next and previous have a queue to walk.
                    singId = intent.getIntExtra(BundlesExtras.SING_ID, 0);
                    sing = RealmSing.getSingById(this, singId);
                    lstSing = RealmSing.getSings(this);
                }
                // da goi den service.
                /** da play va bai hat do dang duoc play */
                int singIdTmp = intent.getIntExtra(BundlesExtras.SING_ID, 0);
                // Songs switch only while playing: a different requested id stops the current
                // player and plays the new song, while paused or stopped only singId is updated.
                if (isPlaying) {
                    if (singId != singIdTmp) {
                        stop();
                        singId = singIdTmp;
                        sing = RealmSing.getSingById(this, singId);
                        play(sing.getSongPath());
                    }
                }
                singId = singIdTmp;

                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }
                sendBroadcastToPlayer(duration);

            } else if (intent.getBooleanExtra(SEEK_TO, false)) {
                // The progress extra is a position in milliseconds, passed straight to seekTo.
                int progress = intent.getIntExtra("progress", 0);
                // Seeking is ignored when stopped, because the player has been released or was
                // never created.
                if (mediaPlayer != null && (isPlaying || isPause)) {
                    mediaPlayer.seekTo(progress);
                }
            } else if (intent.getBooleanExtra(SEEK_NEXT, false)) {
                if (mediaPlayer != null && (isPlaying || isPause)) {
                    int duration = 0;
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                    }
                    int current = mediaPlayer.getCurrentPosition();
                    int progress = 0;
                    // Jumps forward a tenth of the track and clamps at the end: with 200000 ms
                    // duration at 195000 ms it goes to 200000, not 215000.
                    int difference = duration / 10;
                    if (current + difference > duration) {
                        progress = duration;
                    } else {
                        progress = current + difference;
                    }
                    mediaPlayer.seekTo(progress);
                }
            } else if (intent.getBooleanExtra(SEEK_BACK, false)) {
                if (mediaPlayer != null && (isPlaying || isPause)) {
                    int duration = 0;
                    if (mediaPlayer != null) {
                        duration = mediaPlayer.getDuration();
                    }
                    int current = mediaPlayer.getCurrentPosition();
                    int progress = 0;
                    // Jumps back a tenth of the track and clamps at 0: with 200000 ms duration at
                    // 15000 ms it goes to 0, not -5000.
                    int difference = duration / 10;
                    if (current - difference < 0) {
                        progress = 0;
                    } else {
                        progress = current - difference;
                    }
                    mediaPlayer.seekTo(progress);
                }
            } else if (intent.getBooleanExtra(CHECK_STOP, false)) {
                // Only a paused player is stopped; a playing one keeps going. Setting singId to -1
                // makes the next CHECK_PLAY reload the song and queue.
                if (isPause) {
                    stop();
                    singId = -1;
                }
            } else if (intent.getBooleanExtra(NEXT, false)) {
                next();
            } else if (intent.getBooleanExtra(PREVIOUS, false)) {
                previous();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and such a
        // restart may deliver a null intent, which the check at the top handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releases the player and removes the notification when the service is destroyed.
        stop();
    }

    /**
     * Each run calls seekUpdation, which reposts this runnable, giving a one-second tick while
     * playing.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    Handler seekHandler = new Handler();

    /**
     * The next tick is scheduled before the position is read, and rescheduling stops as soon as
     * isPlaying is false; the position is sent as a "my-seekbar" local broadcast.
     */
    public void seekUpdation() {
        if (isPlaying) {
            seekHandler.postDelayed(run, 1000);
            position = mediaPlayer.getCurrentPosition();
            Intent intent1 = new Intent("my-seekbar");
            intent1.putExtra("position", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        }

    }

    private void play(final String path) {
        try {
            // Nothing happens while already playing. From paused it resumes the existing player;
            // otherwise it builds a new MediaPlayer for path.
            if (!isPlaying) {
                // Set before loading so that, if loading fails, stop sees a playing state and
                // releases the half-built player and resets the flags.
                isPlaying = true;
                if (!isPause) {
                    try {
                        Uri myUri = Uri.parse(path);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // The song stops and the screens hear it; handled, so no
                                // completion follows.
                                stop();
                                sendBroadcastToPlayer(0);
                                return true;
                            }
                        });

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mediaplayer) {
                                mediaplayer.start();
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaplayer) {
                                // Read from the "RepeatMode" preferences at every song end.
                                // REPEAT_ONE restarts the same song through repeat; any other mode
                                // goes to next, which wraps around only for REPEAT.
                                SharedPreferences prefsRepeat = getSharedPreferences("RepeatMode", MODE_PRIVATE);
                                int repeatMode = prefsRepeat.getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
                                if (repeatMode != ConstantUtils.REPEAT_MODE.REPEAT_ONE) {
                                    next();
                                } else {
                                    repeat();
                                }
                            }
                        });
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(getApplicationContext(), myUri);
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        // A song that can't be loaded leaves the service stopped.
                        stop();
                        return;
                    }
                } else {
                    mediaPlayer.start();
                }
                // The notification uses the sing field, so sing must be the song whose path is
                // being played.
                NotificationUtils.showNotificationNew(this, sing);
                seekUpdation();
                // Cleared last, so the resume branch above still saw the paused state.
                isPause = false;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Keeps the player and its position so play can resume; the notification is removed even when
     * nothing was playing.
     */
    private void pause() {
        if (isPlaying) {
            isPlaying = false;
            isPause = true;
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
        NotificationUtils.cancelNotification(this);
    }

    /**
     * A released player can't be reused, so the next play builds a new one; the notification is
     * cancelled in every case.
     */
    private void stop() {
        if (isPlaying || isPause) {
            isPlaying = false;
            isPause = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        NotificationUtils.cancelNotification(this);
    }

    /**
     * Tat ca bai hat, playlist ki edit
     */
    private void repeat() {
        // Finds the current song by id and plays it again from the start. If singId is not in the
        // queue, the scan ends at lstSing.size() and only a broadcast with duration 0 is sent.
        if (lstSing == null) {
            lstSing = RealmSing.getSings(this);
        }
        if (lstSing != null) {
            int currentIndex = 0;
            for (Sing singT : lstSing) {
                if (singT.getId() == singId) {
                    break;
                }
                currentIndex++;
            }

            stop();

            if (currentIndex != lstSing.size()) {
                sing = lstSing.get(currentIndex);
                singId = sing.getId();
                play(sing.getSongPath());
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }
                sendBroadcastToPlayer(duration);
            } else {
                sendBroadcastToPlayer(0);
            }
        }
    }

    /**
     * Tat ca bai hat, playlist ki edit
     */
    private void next() {
        if (lstSing == null) {
            lstSing = RealmSing.getSings(this);
        }
        if (lstSing != null) {
            // Finds the current song by id: for queue [A,B,C] with B current, the scan stops at
            // index 1, and at size 3 if B is absent.
            int currentIndex = 0;
            for (Sing singT : lstSing) {
                if (singT.getId() == singId) {
                    break;
                }
                currentIndex++;
            }
            int tmpCurrentIndex = currentIndex;

            // Moves one step forward; from C (index 2) this gives 3, equal to size, which means
            // past the end.
            if (currentIndex <= lstSing.size() - 1) {
                currentIndex++;
            }

            SharedPreferences prefsRepeat = getSharedPreferences("RepeatMode", MODE_PRIVATE);
            int repeatMode = prefsRepeat.getInt("repeatMode", ConstantUtils.REPEAT_MODE.NO_REPEAT);
            // With REPEAT, running past the end wraps around to the first song; otherwise an index
            // equal to size leads to the stopped branch below.
            if (repeatMode == ConstantUtils.REPEAT_MODE.REPEAT && currentIndex == lstSing.size()) { // repeat
                currentIndex = 0;
            }

            SharedPreferences pref = getSharedPreferences("Mode", MODE_PRIVATE);
            boolean isShuffle = pref.getBoolean("isShuffle", false);
            // Shuffle picks a random index from 0 to size-2 and moves one further if it lands on
            // the current song: with [A,B], the result is A unless A is current, in which case it
            // is B.
            if (isShuffle && lstSing.size() > 1) {
                Random random = new Random();
                int r = random.nextInt(lstSing.size() - 1);
                currentIndex = r;
                if (tmpCurrentIndex == r) {
                    if (currentIndex <= lstSing.size() - 1) {
                        currentIndex++;
                    }
                }
            }
            // Clears both flags so that play below builds a new player instead of returning early
            // or resuming the old one.
            stop();

            // An index equal to size means there is no next song: playback stays stopped, and
            // screens get isPlaying false with duration 0.
            if (currentIndex != lstSing.size()) {
                sing = lstSing.get(currentIndex);
                singId = sing.getId();
                play(sing.getSongPath());
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }
                sendBroadcastToPlayer(duration);
            } else {
                sendBroadcastToPlayer(0);
            }
        }
    }

    /**
     * Steps back one song without wrapping: from the first song the index becomes -1, so playback
     * stops and a broadcast with duration 0 is sent. If singId is not in the queue, the scan ends
     * at size and the step lands on the last song.
     */
    private void previous() {
        if (lstSing == null) {
            lstSing = RealmSing.getSings(this);
        }
        if (lstSing != null) {
            int currentIndex = 0;
            for (Sing singT : lstSing) {
                if (singT.getId() == singId) {
                    break;
                }
                currentIndex++;
            }
            if (currentIndex >= 0) {
                currentIndex--;
            }
            stop();
            if (currentIndex >= 0) {
                sing = lstSing.get(currentIndex);
                singId = sing.getId();
                play(sing.getSongPath());
                int duration = 0;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }
                sendBroadcastToPlayer(duration);
            } else {
                sendBroadcastToPlayer(0);
            }
        }
    }

    /**
     * Sends the "my-event" local broadcast with the play state, the duration and singId; after
     * pause or stop isPlaying is false, and singId may be -1.
     */
    private void sendBroadcastToPlayer(int duration) {
        Intent intent1 = new Intent("my-event");
        intent1.putExtra(BundlesExtras.IS_PLAY, isPlaying);
        intent1.putExtra(BundlesExtras.DURATION, duration);
        intent1.putExtra(BundlesExtras.SING_ID, singId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
    }
}
