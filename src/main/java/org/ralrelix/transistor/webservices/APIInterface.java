package org.ralrelix.transistor.webservices;

import java.util.List;

import org.ralrelix.transistor.AppController;
import org.ralrelix.transistor.model.RadioScheduleModel;
import org.ralrelix.transistor.model.RadioURLModel;
import org.ralrelix.transistor.model.RadioUpcomingModel;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {

    @GET(".")
    Call<List<RadioURLModel>> getURL();

    /**
     * Same path as getURL, ".", so both fetch their base URL itself, parsed into different models.
     */
    @GET(".")
    Call<List<RadioScheduleModel>> getSchedule();

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();


}
