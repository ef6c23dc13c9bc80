/*
 * Holds one schedule event as decoded from JSON, with ids linking it to a track, a section and a
 * list of speaker ids.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventJson implements Serializable {
    @JsonProperty("id")
    private long id;

    @JsonProperty("track_id")
    private long trackId;

    @JsonProperty("section_id")
    private long sectionId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("start_time")
    private long startTime;

    @JsonProperty("duration")
    private int duration;

    @JsonProperty("speakers")
    private List<Integer> speakers;

    /**
     * Starts with an empty speaker list, so a response without the speakers key still yields a
     * non-null list.
     */
    public EventJson() {
        this.speakers = new ArrayList<>();
    }

    public String getDescription() {
        // Returns "" rather than null when the description is missing; getTitle does the same for
        // the title.
        return description == null ? "" : description;
    }

    public int getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public long getSectionId() {
        return sectionId;
    }

    public List<Integer> getSpeakers() {
        return speakers;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public long getTrackId() {
        return trackId;
    }
}
