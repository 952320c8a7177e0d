/*
 * Builds a fresh Retrofit service for APIInterface on each call and maps JSON bodies with Gson;
 * Retrofit rejects a base URL whose path lacks a trailing slash. Callbacks queue on the main
 * looper, so paused Robolectric tests must idle it to receive them.
 */
package org.ralrelix.transistor.webservices;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Builds the service for a base URL. Callbacks are posted to the main thread, which Retrofit
     * does by itself only on a Dalvik VM.
     */
    public static APIInterface getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(APIInterface.class);
    }
}
