/*
 * Realm model that records a favorite mark as its own object: an id plus the numeric id of the
 * event it refers to, linked by number rather than by object reference. As in the other models,
 * public getters and setters delegate to realmGet$/realmSet$ so a Realm proxy can serve stored
 * values, and the constructor injects the proxy's context.
 */
package ru.fenvalin.secr.domain.model;

import io.realm.EventFavoriteRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class EventFavorite extends RealmObject implements EventFavoriteRealmProxyInterface {

    public static final String SCHEMA_2016 = "EventFavorite";

    public static final String FIELD_ID = "id";
    public static final String FIELD_EVENT_ID = "eventId";

    private long id;

    /**
     * Holds an Event id; nothing here checks that such an event exists.
     */
    private long eventId;

    public EventFavorite() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public long getEventId() {
        return realmGet$eventId();
    }

    public void setEventId(long eventId) {
        realmSet$eventId(eventId);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$eventId() {
        return eventId;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$eventId(long eventId) {
        this.eventId = eventId;
    }
}
