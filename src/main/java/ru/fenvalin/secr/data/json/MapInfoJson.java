/*
 * Jackson fills the three fields from the JSON keys named in @JsonProperty without setters, and
 * the class has only getters, so other code can read the values but not change them.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Venue position and a markdown comment on how to get there.
 */
public class MapInfoJson implements Serializable {
    @JsonProperty("latitude")
    private double latitude;

    @JsonProperty("longitude")
    private double longitude;

    @JsonProperty("comment")
    private String comment;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getComment() {
        return comment;
    }
}
