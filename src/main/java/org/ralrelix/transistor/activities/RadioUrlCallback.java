/*
 * Handles the reply to the splash screen's streaming-URL request. A 200 reply stores the returned
 * list, takes the first entry's URL as the radio URL and marks this call done. Each of the three
 * splash callbacks checks all three completion flags after updating its own. Whichever one sees
 * all three set opens the home screen with the schedule, upcoming list and URL gathered so far.
 */
package org.ralrelix.transistor.activities;

import java.util.List;

import org.ralrelix.transistor.model.RadioURLModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RadioUrlCallback implements Callback<List<RadioURLModel>> {

    final SplashScreenActivity splashScreenActivity;

    RadioUrlCallback(SplashScreenActivity splashScreenActivity) {
        this.splashScreenActivity = splashScreenActivity;
    }

    @Override
    public void onResponse(Call<List<RadioURLModel>> call, Response<List<RadioURLModel>> response) {

        // A non-200 reply leaves both the list and the flag untouched, so only the splash screen's
        // timer can then move on.
        if (response.code() == 200) {
            splashScreenActivity.mRadioURLModelList = response.body();

            // A null or empty body gives an empty URL instead of an index error; a list of two
            // entries uses only the first.
            if (splashScreenActivity.mRadioURLModelList != null
                    && splashScreenActivity.mRadioURLModelList.size() > 0) {
                splashScreenActivity.mRadioUrl = splashScreenActivity.mRadioURLModelList.get(0).getUrl();
            } else {
                splashScreenActivity.mRadioUrl = "";
            }
            splashScreenActivity.getRadioUrlCompleted = true;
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
    public void onFailure(Call<List<RadioURLModel>> call, Throwable t) {
        // Unlike the success path, failure leaves the URL flag as it was and raises the retry
        // dialog. The check below therefore passes only if an earlier load already set that flag.
        call.cancel();
        splashScreenActivity.showDialog();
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
