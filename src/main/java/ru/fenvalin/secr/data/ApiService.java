package ru.fenvalin.secr.data;

import c.c.a_2;
import c.c.f;
import c.c.i;
import c.c.o;
import c.c.t;

import d.e_2;

import java.util.List;

import ru.fenvalin.secr.data.json.AboutJson;
import ru.fenvalin.secr.data.json.EventRatingJson;
import ru.fenvalin.secr.data.json.MapInfoJson;
import ru.fenvalin.secr.data.json.TracksJson;

/**
 * All paths are relative to the base address set in ApiClient.
 */
public interface ApiService {

    @f(a = "lang/ru/api/tracks")
    e_2<TracksJson> getTracks(@i(a = "If-Modified-Since") String timestamp);

    /**
     * getRatings and postRating share the api/rate path. Reads are filtered by device id.
     */
    @f(a = "api/rate")
    e_2<List<EventRatingJson>> getRatings(@t(a = "id") String deviceId);

    @o(a = "api/rate")
    e_2<Void> postRating(@a_2 EventRatingJson eventRatingJson);

    @f(a = "api/map")
    e_2<MapInfoJson> getMapInfo();

    @f(a = "api/aboutconf")
    e_2<AboutJson> getAbout();
}
