/*
 * Wraps a Retrofit-generated ApiService so callers get RxJava Observables for schedule, ratings,
 * map and about data. The constructor builds one OkHttp client with fixed timeouts and
 * header-level logging. It points Retrofit at the base URL from the system property
 * conference.api.url, or a built-in default, and decodes JSON with Jackson. getTracksSince turns a
 * millisecond timestamp into an HTTP date string for a conditional request. The loading flag is
 * plain state held for callers; no request here reads or sets it.
 */
package ru.fenvalin.secr.data;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import ru.fenvalin.secr.data.json.AboutJson;
import ru.fenvalin.secr.data.json.EventRatingJson;
import ru.fenvalin.secr.data.json.MapInfoJson;
import ru.fenvalin.secr.data.json.TracksJson;

public class ApiClient {
    /**
     * Formats dates in the HTTP header style, in GMT with English day and month names. The static
     * block sets both before any use.
     */
    private final static SimpleDateFormat httpDateFormat;
    private ApiService apiService;
    private boolean loading = false;

    static {
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public ApiClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)
                .build();

        apiService = new Retrofit.Builder()
                .baseUrl(System.getProperty("conference.api.url", "https://2017.conference.example/"))
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build()
                .create(ApiService.class);
    }

    public Observable<TracksJson> getTracksSince(long timestamp) {
        // The epoch-millisecond value is formatted directly and sent as If-Modified-Since; for
        // example 0 becomes "Thu, 01 Jan 1970 00:00:00 GMT".
        return apiService.getTracks(httpDateFormat.format(timestamp));
    }

    public Observable<List<EventRatingJson>> getRatings(String deviceId) {
        return apiService.getRatings(deviceId);
    }

    public Observable<Void> postRating(EventRatingJson eventRatingJson) {
        return apiService.postRating(eventRatingJson);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public Observable<MapInfoJson> getMapInfo() {
        return apiService.getMapInfo();
    }

    public Observable<AboutJson> getAbout() {
        return apiService.getAbout();
    }
}
