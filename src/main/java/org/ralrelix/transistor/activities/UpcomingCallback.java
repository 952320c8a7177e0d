/*
 * Handles the reply to the splash screen's upcoming-programs request. A 200 reply stores the body
 * and marks the call done. A failure also marks it done, so this service cannot block the splash
 * screen. Either path then opens the home screen if the schedule and URL calls are also complete.
 */
package org.ralrelix.transistor.activities;

import java.util.List;

import org.ralrelix.transistor.model.RadioUpcomingModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UpcomingCallback implements Callback<List<RadioUpcomingModel>> {

    final SplashScreenActivity splashScreenActivity;

    UpcomingCallback(SplashScreenActivity splashScreenActivity) {
        this.splashScreenActivity = splashScreenActivity;
    }

    @Override
    public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {

        // Other status codes leave the list and the flag unchanged, so navigation falls back to
        // the splash timer.
        if (response.code() == 200) {
            // A null body is kept and passed to the home screen as a null upcoming list.
            splashScreenActivity.mRadioUpcomingModelList = response.body();
            splashScreenActivity.getUpcomingCallCompleted = true;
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
    public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
        call.cancel();
        // Failure counts as completion, so the last callback can still navigate, with an upcoming
        // list that may be null.
        splashScreenActivity.getUpcomingCallCompleted = true;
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
