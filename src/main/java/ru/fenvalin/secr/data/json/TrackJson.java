/*
 * Holds one track: id, display name and an integer sort key. getName gives "" when the name is
 * absent, while id and sort default to 0.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TrackJson implements Serializable {
    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("sort")
    private int sort;

    public long getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public int getSort() {
        return sort;
    }
}
