/*
 * Holds the title and content of the about response; Jackson fills the private fields by their
 * JSON names, and only getters are exposed.
 */
package ru.fenvalin.secr.data.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AboutJson implements Serializable {
    @JsonProperty("title")
    private String title;

    @JsonProperty("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
