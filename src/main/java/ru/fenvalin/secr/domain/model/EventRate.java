/*
 * Realm model for a rating left on an event: a String id, the numeric id of the rated event, an
 * integer rating and a free-text comment. Public getters and setters delegate to
 * realmGet$/realmSet$ accessors, which read and write the fields on an unmanaged instance and are
 * overridden by Realm's proxy for stored ones. The constructor injects the proxy's object context
 * when the instance is a proxy.
 */
package ru.fenvalin.secr.domain.model;

import io.realm.EventRateRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class EventRate extends RealmObject implements EventRateRealmProxyInterface {

    public static final String SCHEMA_2016 = "EventRate";

    public static final String FIELD_ID = "id";
    public static final String FIELD_EVENT_ID = "eventId";
    public static final String FIELD_RATING = "rating";
    public static final String FIELD_COMMENT = "comment";

    /**
     * Unlike the long ids of the other models, this id is a String.
     */
    private String id;

    /**
     * Links to the rated Event by its numeric id, not by object reference.
     */
    private long eventId;

    /**
     * Stored as given; the setter enforces no range.
     */
    private int rating;

    private String comment;

    public EventRate() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public long getEventId() {
        return realmGet$eventId();
    }

    public void setEventId(long eventId) {
        realmSet$eventId(eventId);
    }

    public int getRating() {
        return realmGet$rating();
    }

    public void setRating(int rating) {
        realmSet$rating(rating);
    }

    public String getComment() {
        return realmGet$comment();
    }

    public void setComment(String comment) {
        realmSet$comment(comment);
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$eventId() {
        return eventId;
    }

    @Override
    public int realmGet$rating() {
        return rating;
    }

    @Override
    public String realmGet$comment() {
        return comment;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$eventId(long eventId) {
        this.eventId = eventId;
    }

    @Override
    public void realmSet$rating(int rating) {
        this.rating = rating;
    }

    @Override
    public void realmSet$comment(String comment) {
        this.comment = comment;
    }
}
