/*
 * Holds one speaker from the tracks response. The JSON key speaker maps to name, speaker_info to
 * info and speaker_work to work. Unlike EventJson, these getters return null for missing strings.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SpeakerJson implements Serializable {
    @JsonProperty("id")
    private long id;

    @JsonProperty("speaker")
    private String name;

    @JsonProperty("speaker_info")
    private String info;

    @JsonProperty("speaker_work")
    private String work;

    @JsonProperty("picture")
    private String picture;

    public long getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getWork() {
        return work;
    }
}
