/*
 * Shows the splash screen, fetches the stream URL, schedule and upcoming programs, then opens the
 * home screen. loadActivity clears several stored preferences and registers a connectivity
 * receiver. When online it also enqueues three requests, whose callbacks write into the
 * package-visible fields below and navigate once all three flags are set. A three-second timer
 * navigates regardless, using the fixed stream URL. Losing the network shows a blocking dialog,
 * and regaining it recreates the activity, which restarts the whole sequence.
 */
package org.ralrelix.transistor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import org.ralrelix.transistor.AppController;
import org.ralrelix.transistor.R;
import org.ralrelix.transistor.model.RadioScheduleModel;
import org.ralrelix.transistor.model.RadioURLModel;
import org.ralrelix.transistor.model.RadioUpcomingModel;
import org.ralrelix.transistor.utils.LocaleHelper;
import org.ralrelix.transistor.utils.SharedPrefsUtils;
import org.ralrelix.transistor.webservices.APIClient;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Filled in by the callbacks; any of these may still be null when the timer or a callback
     * navigates.
     */
    List<RadioScheduleModel> mRadioScheduleModelList;
    List<RadioURLModel> mRadioURLModelList;
    List<RadioUpcomingModel> mRadioUpcomingModelList;
    String mRadioUrl;
    /**
     * Read together by every callback; only a callback that finds all three true calls navigate.
     */
    boolean getScheduleCallCompleted = false;
    boolean getUpcomingCallCompleted = false;
    boolean getRadioUrlCompleted = false;
    private AlertDialog mDialog;
    // Its delayed navigation is removed in onDestroy.
    private final Handler mHandler = new Handler();

    /**
     * Runs once per onCreate, so a recreated activity starts with all flags cleared. A retry from
     * the URL dialog calls loadActivity without passing through here.
     */
    private void initialize() {
        getScheduleCallCompleted = false;
        getUpcomingCallCompleted = false;
        getRadioUrlCompleted = false;
    }


    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each offline broadcast builds a new dialog and overwrites mDialog.
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                // The activity is recreated only if an outage dialog was showing. An online
                // broadcast with no earlier outage leaves the running requests alone.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        recreate();
                    }
                    mDialog = null;
                }
            }
        }
    };

    /**
     * Resets the stored finish flag and the data, hours and min strings before any request starts.
     */
    private void loadActivity() {
        SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");
        RelativeLayout relativeLayout = findViewById(R.id.splashScreenLayout);
        relativeLayout.setBackgroundResource(R.drawable.splash_screen);

        // Registered again on every call, including retries; onDestroy unregisters it.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When offline, no request is made and no timer is posted. The receiver's outage dialog
        // and recreate path take over from here.
        if (isNetworkAvailable()) {
            APIClient.getClient(AppController.GET_STREAMING_URL_SERVICE_BASE_URL).getURL()
                    .enqueue(new RadioUrlCallback(this));
            APIClient.getClient(AppController.GET_SCHEDULE_SERVICE_BASE_URL).getSchedule()
                    .enqueue(new ScheduleCallback(this));
            APIClient.getClient(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL).getUpcoming()
                    .enqueue(new UpcomingCallback(this));
            // Fires after 3000 ms whether or not the requests have finished. A slow schedule or
            // upcoming reply means null lists are passed on.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRadioUrl = AppController.STREAMING_URL;
                    new HomeActivity().navigate(SplashScreenActivity.this, mRadioScheduleModelList, mRadioUpcomingModelList, mRadioUrl);

                }
            }, 3000);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initialize();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadActivity();

    }

    /**
     * Called when the URL request fails. Retry reruns loadActivity on this same instance, keeping
     * the existing completion flags.
     */
    final void showDialog() {
        // A destroyed activity has no window left to show it in.
        if (isDestroyed()) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unable to fetch URL");
        builder.setMessage("Failed to fetch url from the server. Check internet connection and retry");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadActivity();
            }
        });
        // Not cancelable, so pressing Retry is the only way to close it.
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Checks only the currently active network; having no active network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void showNetworkCheckingDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        // Cannot be dismissed by the user; only the receiver dismisses it once connectivity
        // returns.
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Dismisses any showing dialog so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        unregisterReceiver(mConnectivityChangeReceiver);
        // Drops the pending timer so it cannot navigate from a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

}
