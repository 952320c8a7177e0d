/*
 * App-wide constants: the interface language code, the base URLs and endpoints used to request the
 * schedule, upcoming programs and streaming URL, and a fixed stream address.
 */
package org.ralrelix.transistor;

public class AppController {
    public static final String LANGUAGE = "es";
    public static final String WEBSITE_URL = "";
    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "http://127.0.0.1:8008/schedule/";
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "http://127.0.0.1:8008/";
    public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "http://127.0.0.1:8008/url/";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "upcoming";

    /**
     * The splash screen's three-second timer assigns this to the radio URL before opening the home
     * screen, replacing any URL that was fetched.
     */
    public static final String STREAMING_URL = "http://203.0.113.10:8008/stream";


}
