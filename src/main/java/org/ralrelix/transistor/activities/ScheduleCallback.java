/*
 * Handles the reply to the splash screen's schedule request. A 200 reply stores the body and marks
 * the call done. A failure also marks it done, so a broken schedule service does not stall the
 * splash screen. Either path then opens the home screen if the other two calls are already
 * complete.
 */
package org.ralrelix.transistor.activities;

import java.util.List;

import org.ralrelix.transistor.model.RadioScheduleModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ScheduleCallback implements Callback<List<RadioScheduleModel>> {

    final SplashScreenActivity splashScreenActivity;

    ScheduleCallback(SplashScreenActivity splashScreenActivity) {
        this.splashScreenActivity = splashScreenActivity;
    }

    @Override
    public void onResponse(Call<List<RadioScheduleModel>> call, Response<List<RadioScheduleModel>> response) {

        // Other status codes set neither the list nor the flag, which leaves navigation to the
        // splash timer.
        if (response.code() == 200) {
            // The body is stored as is, so a null body reaches the home screen as a null schedule
            // list.
            splashScreenActivity.mRadioScheduleModelList = response.body();
            splashScreenActivity.getScheduleCallCompleted = true;
            if (splashScreenActivity.getUpcomingCallCompleted
                    && splashScreenActivity.getScheduleCallCompleted
                    && splashScreenActivity.getRadioUrlCompleted) {
                new HomeActivity().navigate(splashScreenActivity,
                        splashScreenActivity.mRadioScheduleModelList,
                        splashScreenActivity.mRadioUpcomingModelList,
                        splashScreenActivity.mRadioUrl);
            }
        }
    }

    @Override
    public void onFailure(Call<List<RadioScheduleModel>> call, Throwable t) {
        call.cancel();
        // Counting failure as completion lets the last callback navigate with whatever schedule
        // list is stored, possibly null.
        splashScreenActivity.getScheduleCallCompleted = true;
        if (splashScreenActivity.getUpcomingCallCompleted
                && splashScreenActivity.getScheduleCallCompleted
                && splashScreenActivity.getRadioUrlCompleted) {
            new HomeActivity().navigate(splashScreenActivity,
                    splashScreenActivity.mRadioScheduleModelList,
                    splashScreenActivity.mRadioUpcomingModelList,
                    splashScreenActivity.mRadioUrl);
        }
    }
}
