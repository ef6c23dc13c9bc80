/*
 * Declares the HTTP endpoints as a Retrofit interface. Each path is relative to the base URL set
 * in ApiClient, and each call returns an Observable that performs the request when subscribed.
 */
package ru.fenvalin.secr.data;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import java.util.List;

import ru.fenvalin.secr.data.json.AboutJson;
import ru.fenvalin.secr.data.json.EventRatingJson;
import ru.fenvalin.secr.data.json.MapInfoJson;
import ru.fenvalin.secr.data.json.TracksJson;

public interface ApiService {

    @GET("lang/ru/api/tracks")
    Observable<TracksJson> getTracks(@Header("If-Modified-Since") String timestamp);

    @GET("api/rate")
    Observable<List<EventRatingJson>> getRatings(@Query("id") String deviceId);

    @POST("api/rate")
    Observable<Void> postRating(@Body EventRatingJson eventRatingJson);

    @GET("api/map")
    Observable<MapInfoJson> getMapInfo();

    @GET("api/aboutconf")
    Observable<AboutJson> getAbout();
}
