/*
 * Checks the splash screen against a local HTTP server started from JSON text, through the
 * application's default preferences and connectivity manager. The main looper is paused: service
 * answers arrive on network threads during real sleeps and are delivered only by idle. The clock
 * moves only by idleFor, and that is what fires the three-second delay that opens Home. Started
 * activities are caught from the application shadow, and each serve replaces the old server on
 * port 8008.
 */
package org.ralrelix.transistor.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.ralrelix.transistor.AppController;
import org.ralrelix.transistor.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.StationService;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Two URLs, two schedule entries and one upcoming entry, so a test can tell that only the
     * first URL is used and that the lists arrive whole, sized 2 and 1.
     */
    private static final String STATION = "{\"/url/\": [{\"url\": \"http://127.0.0.1:8008/stream\"},"
            + " {\"url\": \"other\"}], \"/schedule/\": [{}, {}], \"/upcoming\": [{}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @After
    public void stopService() {
        if (server != null) {
            // A delay of 0 stops without waiting for open exchanges, which frees port 8008 for the
            // next serve or test.
            server.stop(0);
        }
    }

    /** Starts the station service stand-in with the given data, in place of any earlier one. */
    private void serve(String json) throws Exception {
        stopService();
        File data = folder.newFile();
        Files.writeString(data.toPath(), json);
        server = StationService.start(data.toPath(), 8008);
    }

    private static SplashScreenActivity launch() {
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** Lets the web-service calls answer until the condition holds; the clock stands still. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds of real time, before the assertion below
        // fails; idle runs only what is already due, so the splash's delay never fires here.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Intent awaitHome() throws InterruptedException {
        // peek leaves the intent in place so the condition can be polled; get then removes it, so
        // a later check sees only new starts.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    @Test
    public void launchResetsKeysAndOpensHomePlayingTheStreamAfterThreeSeconds() throws Exception {
        // With every path answering 404, Home can open only through the delay, not through
        // answered calls.
        serve("{}");
        // Pre-set values prove that launching overwrites them: finish becomes false and the three
        // strings become empty.
        prefs.edit().putBoolean("finish", true).putString("data", "d").putString("hours", "h")
                .putString("min", "m").commit();
        SplashScreenActivity splash = launch();
        assertNotNull(splash.findViewById(R.id.splashScreenLayout).getBackground());
        assertNotEquals(0, splash.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(prefs.getBoolean("finish", true));
        for (String key : new String[] {"data", "hours", "min"}) {
            assertEquals("", prefs.getString(key, null));
        }
        // Real time for the 404 answers to arrive, so idleFor below delivers them before the clock
        // reaches the delay.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2900 ms of clock time nothing has started; the next 100 ms cross the three-second
        // mark.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AppController.STREAMING_URL, intent.getStringExtra(HomeActivity.EXTRA_URL));
        assertTrue(splash.isFinishing());

        // Registers the address with the shadow player so setDataSource accepts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = home.get().findViewById(android.R.id.content);
        assertEquals(AppController.STREAMING_URL, ((TextView) content.getChildAt(0)).getText().toString());
        MediaPlayer player = home.get().mMediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Destroying Home releases the player, which the shadow reports as END.
        home.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A splash destroyed within the three seconds opens nothing.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineDialogBlocksUntilTheNetworkReturnsThenLoadingStartsOver() throws Exception {
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        // Offline, Home does not open even after ten seconds of clock time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A broadcast while no network is active must leave a non-cancelable dialog showing,
        // titled with the lost-internet string.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(splash.getString(R.string.lost_internet), text(dialog, androidx.appcompat.R.id.alertTitle));

        // The server starts before the network returns, so the loading that restarts on the next
        // broadcast finds it.
        serve(STATION);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // awaitHome moves no clock time, so Home here comes from the answered calls, not from the
        // delay.
        assertNotNull(awaitHome());
    }

    @Test
    @Config(qualifiers = "en")
    public void stringsComeInTheAppLanguage() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        assertEquals("Se perdió la conexión a Internet", splash.getString(R.string.lost_internet));
    }

    @Test
    public void answeredCallsOpenHomeOnceWithTheFirstUrlAndTheLists() throws Exception {
        serve(STATION);
        launch();
        Intent intent = awaitHome();
        assertEquals("http://127.0.0.1:8008/stream", intent.getStringExtra(HomeActivity.EXTRA_URL));
        assertEquals(2, ((List<?>) intent.getSerializableExtra(HomeActivity.EXTRA_SCHEDULE)).size());
        assertEquals(1, ((List<?>) intent.getSerializableExtra(HomeActivity.EXTRA_UPCOMING)).size());
        // The delay now runs out, but Home has already started once, and nothing else starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty URL list gives an empty address, and Home plays nothing.
        serve("{\"/url/\": [], \"/schedule/\": [], \"/upcoming\": []}");
        launch();
        intent = awaitHome();
        assertEquals("", intent.getStringExtra(HomeActivity.EXTRA_URL));
        // HomeActivity skips the player when the address is empty, so the field stays null.
        assertNull(Robolectric.buildActivity(HomeActivity.class, intent).setup().get().mMediaPlayer);
    }

    @Test
    public void otherStatusIsNotDoneButAFailedScheduleIs() throws Exception {
        // The schedule fails to parse; upcoming answers 404.
        serve("{\"/url/\": [{\"url\": \"u\"}], \"/schedule/\": [1]}");
        SplashScreenActivity splash = launch();
        // Gson rejects the number 1 where an object is expected, so the schedule call fails, and
        // that failure still counts as completed.
        await(() -> splash.getRadioUrlCompleted && splash.getScheduleCallCompleted);
        // Real time for the 404 on /upcoming to arrive; its flag must stay false, and without it
        // Home does not open.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertFalse(splash.getUpcomingCallCompleted);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedUrlShowsRetryDialogThatLoadsAgain() throws Exception {
        // No server is started, so the URL call fails and the retry dialog appears.
        SplashScreenActivity splash = launch();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Unable to fetch URL", text(dialog, androidx.appcompat.R.id.alertTitle));

        // Set again so the check below shows that a retry resets the keys once more.
        prefs.edit().putString("min", "m").commit();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", prefs.getString("min", null));
        // A second dialog means the retried load failed the same way, while the splash stays open.
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertFalse(splash.isFinishing());
    }
}
