package ru.fenvalin.secr.data;

import a.b.a_2;
import a.x;

import c.a.a.i;
import c.n;

import d.e_2;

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
     * Shared by every call. Locale.ENGLISH keeps day and month names in English on any device
     * locale. The GMT time zone makes the literal GMT suffix match the time actually printed.
     */
    private final static SimpleDateFormat httpDateFormat;
    private ApiService apiService;
    /**
     * Only stored here; callers set and read this flag themselves.
     */
    private boolean loading = false;

    static {
        httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public ApiClient() {
        a_2 loggingInterceptor = new a_2();
        loggingInterceptor.a(a_2.a_3.HEADERS);

        x client = new x.a_2()
                .a(60L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .c(300L, TimeUnit.SECONDS)
                .a(loggingInterceptor)
                .a();

        apiService = new n.a_2()
                .a("https://2017.conference.example/")
                .a(i.a())
                .a(c.b.a.a_2.a())
                .a(client)
                .a()
                .a(ApiService.class);
    }

    /**
     * timestamp is in epoch milliseconds, since SimpleDateFormat formats a Long as a date. The
     * result is sent as an If-Modified-Since value.
     */
    public e_2<TracksJson> getTracksSince(long timestamp) {
        return apiService.getTracks(httpDateFormat.format(timestamp));
    }

    public e_2<List<EventRatingJson>> getRatings(String deviceId) {
        return apiService.getRatings(deviceId);
    }

    public e_2<Void> postRating(EventRatingJson eventRatingJson) {
        return apiService.postRating(eventRatingJson);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public e_2<MapInfoJson> getMapInfo() {
        return apiService.getMapInfo();
    }

    public e_2<AboutJson> getAbout() {
        return apiService.getAbout();
    }
}
