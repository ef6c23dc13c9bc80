package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Section of the schedule. color is a string that Color.parseColor reads, such as #RRGGBB.
 */
public class SectionJson implements Serializable {
    @JsonProperty("id")
    private long id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("color")
    private String color;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
