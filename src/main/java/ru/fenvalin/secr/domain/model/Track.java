/*
 * Realm model for a track with an id, a name and an integer sort value; events point at a track
 * through their trackId, and the event receiver loads the track by that id. Accessors delegate to
 * realmGet$/realmSet$ as in the other models, and the constructor injects the proxy context.
 */
package ru.fenvalin.secr.domain.model;

import io.realm.RealmObject;
import io.realm.TrackRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Track extends RealmObject implements TrackRealmProxyInterface {

    /**
     * Two schema names are kept, as in Section.
     */
    public static final String SCHEMA_2015 = "TrackRealm";
    public static final String SCHEMA_2016 = "Track";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_SORT = "sort";

    /**
     * Equal to 0, which is also the id of any Track whose id was never set, since a long field
     * defaults to 0.
     */
    public static final long OVERALL_ID = 0L;

    private long id;
    private String name;
    private int sort;

    public Track() {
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

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getSort() {
        return realmGet$sort();
    }

    public void setSort(int sort) {
        realmSet$sort(sort);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }
}
