/*
 * Takes a stream address and two lists as intent extras, shows the address as the screen's only
 * view and plays it through mMediaPlayer. navigate runs from another activity and replaces that
 * activity with Home. onCreate creates the player only for a non-empty address, and onDestroy
 * releases it and clears the field. So mMediaPlayer is null both when nothing plays and after the
 * screen closes, which the tests rely on.
 */
package org.ralrelix.transistor.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.ralrelix.transistor.model.RadioScheduleModel;
import org.ralrelix.transistor.model.RadioUpcomingModel;

/**
 * Plays the stream at the address it was handed, from when it opens until it closes, and shows
 * that address.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * These keys are read back by whoever receives the intent, including the tests, so renaming
     * one changes both ends.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_SCHEDULE = "schedule";
    static final String EXTRA_UPCOMING = "upcoming";

    MediaPlayer mMediaPlayer;

    /**
     * Opens Home with the stream address and both lists, and closes the calling activity. Once
     * that activity is finishing, later calls do nothing, so Home opens once.
     */
    public void navigate(Activity activity, List<RadioScheduleModel> scheduleList,
                         List<RadioUpcomingModel> upcomingList, String url) {
        if (activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // The casts require the lists to be Serializable implementations such as ArrayList; any
        // other List fails here with a ClassCastException.
        intent.putExtra(EXTRA_SCHEDULE, (Serializable) scheduleList);
        intent.putExtra(EXTRA_UPCOMING, (Serializable) upcomingList);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        TextView textView = new TextView(this);
        textView.setText(url);
        setContentView(textView);
        // An empty address plays nothing.
        if (!TextUtils.isEmpty(url)) {
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(url);
                // prepareAsync returns at once without blocking onCreate, and start runs from the
                // prepared callback, so playback begins only once preparation succeeds.
                mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                // If the address is rejected, the player stays created but unprepared, and
                // onDestroy still releases it.
                Log.e("HomeActivity", "Cannot play " + url, e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
