/*
 * Top-level payload of the tracks request, bundling the tracks, sections, events and speakers
 * lists in one object.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TracksJson implements Serializable {
    @JsonProperty("tracks")
    private List<TrackJson> tracks;

    @JsonProperty("sections")
    private List<SectionJson> sections;

    @JsonProperty("events")
    private List<EventJson> events;

    @JsonProperty("speakers")
    private List<SpeakerJson> speakers;

    /**
     * All four lists start empty, so any key missing from the response leaves an empty list rather
     * than null, and callers can iterate without null checks.
     */
    public TracksJson() {
        this.tracks = new ArrayList<>();
        this.sections = new ArrayList<>();
        this.events = new ArrayList<>();
        this.speakers = new ArrayList<>();
    }

    public List<EventJson> getEvents() {
        return events;
    }

    public List<SectionJson> getSections() {
        return sections;
    }

    public List<SpeakerJson> getSpeakers() {
        return speakers;
    }

    public List<TrackJson> getTracks() {
        return tracks;
    }
}
