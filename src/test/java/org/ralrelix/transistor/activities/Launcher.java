/*
 * Runs the launcher activity as a JUnit test started from main and prints what it finds instead of
 * asserting. Control passes from the splash to any dialog, then to the Home intent taken from the
 * application shadow, which is built into a real HomeActivity. Nothing posted to the main looper
 * runs until idle or idleFor is called.
 */
package org.ralrelix.transistor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.ralrelix.transistor.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The app's start, not a test: runs the launcher activity in its host, Robolectric, and prints
 * what each screen shows. Start the station service first (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Exits with 0 only if the single run ended without an exception; the printed lines are
        // the real output.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        // The host's part: its media player takes any stream address it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        System.out.println("Splash shows its background: "
                + (splash.findViewById(R.id.splashScreenLayout).getBackground() != null)
                + ", full screen: " + ((splash.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        // Lets the web-service calls answer, then runs through the splash's delay.
        for (int i = 0; i < 20; i++) {
            // Real sleep lets network threads answer while the looper clock stays put, and idle
            // then runs what they posted: 20 rounds of 50 ms give about one second.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + message.getText());
        }
        // The loop above moved no clock time, so these three seconds are what fire the splash's
        // delayed start of Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns; null means neither the delay nor
        // the answered calls opened Home.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (home == null) {
            System.out.println("Home did not open");
            return;
        }
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Runs the prepared callback posted by prepareAsync so the player can reach STARTED before
        // its state is printed.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = homeActivity.findViewById(android.R.id.content);
        System.out.println("Home shows: " + ((TextView) content.getChildAt(0)).getText()
                + (homeActivity.mMediaPlayer == null ? ", plays nothing"
                : ", player " + shadowOf(homeActivity.mMediaPlayer).getState()));
    }
}
