/*
 * Builds one lazily created Retrofit client and reuses it for every request. getLocations sends a
 * GET to /locations on API_URL and hands the parsed Locations, or the failure, to the callback it
 * is given. Callers reach the client only through getApiClient, so every fetch shares the same
 * adapter and service proxy.
 */
package com.belledex.trafficlights.API;

import com.belledex.trafficlights.model.ws_results.Locations;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

/**
 * Client of the locations service; Retrofit calls back on the main thread.
 */
public class ApiClient {

    /**
     * Address of the locations service: the stand-in server of stubs/ on this machine.
     */
    public static final String API_URL = "http://127.0.0.1:8089";

    private static ApiClient sApiClient;
    private final LocationsService mService;

    interface LocationsService {
        @GET("/locations")
        void getLocations(Callback<Locations> callback);
    }

    private ApiClient() {
        // The proxy is made once here, and Retrofit turns each LocationsService call into an
        // asynchronous request.
        mService = new RestAdapter.Builder().setEndpoint(API_URL).build()
                .create(LocationsService.class);
    }

    public static ApiClient getApiClient() {
        if (sApiClient == null) {
            sApiClient = new ApiClient();
        }
        return sApiClient;
    }

    public void getLocations(final Callback<Locations> callback) {
        mService.getLocations(callback);
    }
}
