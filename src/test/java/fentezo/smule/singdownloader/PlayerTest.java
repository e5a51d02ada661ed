/*
 * Robolectric tests of PlayerActivity and MyMediaPlayerService, plus VideoPlayerActivity. Songs
 * are stored with Host.song, the screen is opened by singId, and every button press is followed by
 * Host.runService() so the service handles the intent before anything is checked. A
 * ShadowMediaPlayer create listener records the latest MediaPlayer and counts players, which shows
 * whether a new song really started. Time is moved on with the main looper's idleFor. Results are
 * read from the views, the shared preferences and notification 1001.
 */
package fentezo.smule.singdownloader;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import model.Sing;
import realmUtils.RealmSing;
import serviceUtils.MyMediaPlayerService;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 and 7: the player screen with its playback service, and the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The Robolectric application, used for preferences, system services and service intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by the create listener to the newest MediaPlayer, so it follows song changes.
     */
    private MediaPlayer lastPlayer;
    /**
     * Counts every MediaPlayer created; tests compare it before and after waiting to see whether
     * playback restarted.
     */
    private int playersCreated;
    /**
     * The screen opened last by open(), used by the view helpers.
     */
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Registered before each test so every player the service creates is seen.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            lastPlayer = mediaPlayer;
            playersCreated++;
        });
    }

    /**
     * Runs the service right after setup so its first intent is handled before the test looks at
     * the screen.
     */
    private PlayerActivity open(Sing sing) {
        Intent intent = new Intent(context, PlayerActivity.class).putExtra("singId", sing.getId());
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        Host.runService();
        return player;
    }

    /**
     * Without running the service after the click, the view would still show the state from before
     * the press.
     */
    private void press(int id) {
        player.findViewById(id).performClick();
        Host.runService();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Returns the resource id the button's drawable was created from, so icons are compared by
        // id.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean notificationShown() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback shows notification id 1001; null means it is not showing.
        return shadowOf(manager).getNotification(1001) != null;
    }

    @Test
    public void playAndPauseReachTheScreenAndTheNotification() throws Exception {
        open(Host.song("First", 185000, false));
        assertEquals("First", text(R.id.txtTitle));
        // The duration reads --:-- until playback starts.
        assertEquals("--:--", text(R.id.txtDuration));

        press(R.id.btnPlay);
        assertTrue(lastPlayer.isPlaying());
        // 185000 ms is 185 s, which is 3 min 5 s, so it shows 03:05.
        assertEquals("03:05", text(R.id.txtDuration));
        assertEquals(R.drawable.ic_pause, icon(R.id.btnPlay));
        assertTrue(notificationShown());

        press(R.id.btnPlay);
        assertFalse(lastPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));
        assertFalse(notificationShown());
    }

    @Test
    public void nextAndPreviousWalkTheListAndStopAtItsEnds() throws Exception {
        Sing first = Host.song("First", 185000, false);
        Host.song("Second", 120000, false);
        Host.song("Third", 60000, false);
        open(first);
        press(R.id.btnPlay);
        press(R.id.btnPrevious);
        // Previous from the first song stops playback instead of moving, and the duration goes
        // back to --:--.
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));
        assertEquals("--:--", text(R.id.txtDuration));

        press(R.id.btnPlay);
        press(R.id.btnNext);
        assertEquals("Second", text(R.id.txtTitle));
        press(R.id.btnNext);
        assertEquals("Third", text(R.id.txtTitle));
        // 60000 ms shows as 01:00.
        assertEquals("01:00", text(R.id.txtDuration));
        press(R.id.btnNext);
        // Next on the last song keeps it and stops playback, since the repeat mode has not been
        // pressed yet.
        assertEquals("Third", text(R.id.txtTitle));
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));

        // repeat: the list wraps around
        press(R.id.btnRepeat);
        // One press of repeat stores mode 1, as the preference test shows, and with it Next from
        // Third wraps to First and keeps playing.
        press(R.id.btnPlay);
        press(R.id.btnNext);
        assertEquals("First", text(R.id.txtTitle));
        assertEquals(R.drawable.ic_pause, icon(R.id.btnPlay));
    }

    @Test
    public void repeatOneReplaysTheSongOnCompletionAndNoRepeatGoesOn() throws Exception {
        // The screen's spinning CD runs its 12 s animation at once here, moving the clock on each
        // new song: the songs last longer than that.
        Sing first = Host.song("First", 60000, false);
        Host.song("Second", 60000, false);
        open(first);
        press(R.id.btnPlay);
        // 60500 ms passes the end of the 60000 ms song, so completion moves on to Second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60500));
        assertEquals("Second", text(R.id.txtTitle));

        press(R.id.btnRepeat);
        // Two presses store repeat mode 2, which shows the ic_repeat_one icon.
        press(R.id.btnRepeat);
        int created = playersCreated;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50000));
        assertEquals("Second", text(R.id.txtTitle));
        // Exactly one new player means the completed song was replayed once, and the title shows
        // it is still Second.
        assertEquals(created + 1, playersCreated);
        assertTrue(lastPlayer.isPlaying());
    }

    @Test
    public void shuffleAndRepeatToggleTheirPreferencesAndIcons() throws Exception {
        open(Host.song("First", 185000, false));
        ImageView mode = (ImageView) player.findViewById(R.id.btnMode);
        press(R.id.btnMode);
        // The default passed here is the opposite of the expected value, so the check also fails
        // if the key was never written.
        assertTrue(context.getSharedPreferences("Mode", Context.MODE_PRIVATE).getBoolean("isShuffle", false));
        // Shuffle on tints the button 0xff369669; off tints it white, 0xffffffff.
        assertEquals(0xff369669, ((PorterDuffColorFilter) mode.getColorFilter()).getColor());
        press(R.id.btnMode);
        assertFalse(context.getSharedPreferences("Mode", Context.MODE_PRIVATE).getBoolean("isShuffle", true));
        assertEquals(0xffffffff, ((PorterDuffColorFilter) mode.getColorFilter()).getColor());

        int[] icons = {R.drawable.ic_repeat_choose, R.drawable.ic_repeat_one, R.drawable.ic_repeat};
        for (int i = 0; i < icons.length; i++) {
            press(R.id.btnRepeat);
            assertEquals(icons[i], icon(R.id.btnRepeat));
            // Each press moves the stored mode one step through 1, 2, 0, matching (i + 1) % 3. The
            // default of -1 makes a missing key fail.
            assertEquals((i + 1) % 3, context.getSharedPreferences("RepeatMode", Context.MODE_PRIVATE).getInt("repeatMode", -1));
        }
    }

    @Test
    public void shuffledNextNeverReplaysTheSongJustPlayedAndReachesEverySong() throws Exception {
        Host.song("First", 185000, false);
        Sing second = Host.song("Second", 185000, false);
        Host.song("Third", 185000, false);
        Host.song("Fourth", 185000, false);
        open(second);
        press(R.id.btnMode);
        press(R.id.btnPlay);
        Set<String> played = new HashSet<>();
        // Starts from Second, so the first Next must already move to another title.
        String previous = text(R.id.txtTitle);
        for (int i = 0; i < 100; i++) {
            press(R.id.btnNext);
            String title = text(R.id.txtTitle);
            assertFalse("Next replayed " + title, title.equals(previous));
            played.add(title);
            previous = title;
        }
        // A title is only added when Next lands on it, so all four songs, Second included, must be
        // reached within 100 presses.
        assertEquals(4, played.size());
    }

    @Test
    public void aSongThatCannotBeLoadedOrFailsWhilePlayingLeavesThePlayerStopped() throws Exception {
        // The path points at a file that is never created in the files directory.
        Sing missing = new Sing("Missing", "singer", "", new File(context.getFilesDir(), "missing.m4a").getPath(), "", "link", false);
        RealmSing.createProject(context, missing);
        open(missing);
        press(R.id.btnPlay);
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));
        assertEquals("--:--", text(R.id.txtDuration));
        assertFalse(notificationShown());

        Sing broken = Host.song("Broken", 60000, false);
        // A 60000 ms track with no preparation delay, whose player raises MEDIA_ERROR_UNKNOWN once
        // it reaches 20000 ms.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        info.scheduleErrorAtOffset(20000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The info is keyed by the same data source the service builds from the song path, so only
        // this song is affected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(broken.getSongPath())), info);
        open(broken);
        press(R.id.btnPlay);
        int created = playersCreated;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25000));
        // After waiting 25000 ms, past the error at 20000 ms, the player count is unchanged: the
        // error does not start another player.
        assertEquals(created, playersCreated);
        assertEquals(R.drawable.ic_play, icon(R.id.btnPlay));
        assertFalse(notificationShown());
    }

    @Test
    public void aSeekReachesTheServiceAndItsStepsStayInTheTrack() throws Exception {
        open(Host.song("First", 200000, false));
        press(R.id.btnPlay);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        // Calls the listener directly with fromUser true, as a drag by the user would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        Host.runService();
        assertEquals(60000, lastPlayer.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 60 s shows as 01:00, and the extra second of waiting may make it 01:01, so only the 01:0
        // prefix is checked.
        assertTrue(text(R.id.txtTime).startsWith("01:0"));

        press(R.id.btnPlay);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
        Host.runService();
        context.startService(new Intent(context, MyMediaPlayerService.class).putExtra(MyMediaPlayerService.SEEK_BACK, true));
        Host.runService();
        // Stepping back from 5000 ms stops at 0 and does not go negative.
        assertEquals(0, lastPlayer.getCurrentPosition());
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 190000, true);
        Host.runService();
        context.startService(new Intent(context, MyMediaPlayerService.class).putExtra(MyMediaPlayerService.SEEK_NEXT, true));
        Host.runService();
        // Stepping forward from 190000 ms stops at 200000 ms, the track length.
        assertEquals(200000, lastPlayer.getCurrentPosition());
    }

    @Test
    public void theVideoButtonStopsTheAudioAndOpensTheVideoPlayer() throws Exception {
        Sing video = Host.song("Clip", 185000, true);
        open(video);
        // The button is visible because the song was stored as a video.
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnVideo).getVisibility());
        press(R.id.btnPlay);
        assertTrue(notificationShown());

        press(R.id.btnVideo);
        // Pressing video also stops the audio, so the notification disappears.
        assertNull(Host.runService());
        assertFalse(notificationShown());
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerActivity videoPlayer = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Host.find searches the window's view tree for the VideoView.
        VideoView videoView = Host.find(videoPlayer.getWindow().getDecorView(), VideoView.class);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(video.getSongPath(), shadow.getVideoPath());
        // The video player loads the same file path and starts it straight away.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }
}
