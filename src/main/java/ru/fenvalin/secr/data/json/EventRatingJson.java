/*
 * Carries one rating of an event: event id, numeric rating, comment and device id. It is used both
 * as a POST body and as the items of the ratings list response.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON keys are skipped when decoding instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventRatingJson implements Serializable {

    @JsonProperty("event_id")
    private long eventId;

    @JsonProperty("comment")
    private String comment;

    @JsonProperty("rating")
    private int rating;

    @JsonProperty("device_id")
    private String deviceId;

    public String getComment() {
        return comment;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getEventId() {
        return eventId;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Setters let a rating be built before posting; comment and device id stay null until set.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
