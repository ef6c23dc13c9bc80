/*
 * Realm model for one scheduled event: its id, title, the numeric ids of its track and section,
 * start time, duration, description, a list of speakers and a favorite flag. Public getters and
 * setters never touch the fields directly; they call the realmGet$/realmSet$ accessors, which read
 * and write the fields on an unmanaged instance and which Realm's generated proxy subclass
 * overrides to serve stored values. The constructor injects the proxy's object context when the
 * instance is a proxy and starts every event as not favorite.
 */
package ru.fenvalin.secr.domain.model;

import io.realm.EventRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Event extends RealmObject implements EventRealmProxyInterface {

    /**
     * String keys naming this model and its fields, so other code can refer to them by name, for
     * example in queries.
     */
    public static final String SCHEMA_2016 = "Event";

    public static final String FIELD_ID = "id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_TRACK_ID = "trackId";
    public static final String FIELD_SECTION_ID = "sectionId";
    public static final String FIELD_START_TIME = "startTime";
    public static final String FIELD_DURATION = "duration";
    public static final String FIELD_SPEAKER_WORK = "speakerWork";
    public static final String FIELD_SPEAKER_INFO = "speakerInfo";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_SPEAKERS = "speakers";
    public static final String FIELD_IS_FAVORITE = "isFavorite";

    private long id;
    private String title;
    private long trackId;
    private long sectionId;
    /**
     * The reminder path calls getTime() on this value, so events that reach it need a non-null
     * start time.
     */
    private Date startTime;
    private int duration;

    private String description;
    /**
     * Speakers linked to this event; as a RealmList it holds the stored relation on a managed
     * event.
     */
    private RealmList<Speaker> speackers;

    /**
     * Starts false, because the constructor resets it, and changes only through setFavorite.
     */
    private boolean isFavorite;

    /**
     * The object context must be injected before the realmSet$ call below, since that call goes
     * through an accessor a Realm proxy can override.
     */
    public Event() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$isFavorite(false);
    }

    public long getId() {
        return realmGet$id();
    }

    public void setId(long id) {
        realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public long getTrackId() {
        return realmGet$trackId();
    }

    public void setTrackId(long trackId) {
        realmSet$trackId(trackId);
    }

    public long getSectionId() {
        return realmGet$sectionId();
    }

    public void setSectionId(long sectionId) {
        realmSet$sectionId(sectionId);
    }

    public Date getStartTime() {
        return realmGet$startTime();
    }

    public void setStartTime(Date startTime) {
        realmSet$startTime(startTime);
    }

    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        realmSet$duration(duration);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    /**
     * The public name drops the "is" prefix, but the stored field and its FIELD_IS_FAVORITE key
     * stay "isFavorite".
     */
    public boolean isFavorite() {
        return realmGet$isFavorite();
    }

    public void setFavorite(boolean favorite) {
        realmSet$isFavorite(favorite);
    }

    /**
     * On an unmanaged event this returns the field's list itself, not a copy, so edits to it
     * change the event.
     */
    public RealmList<Speaker> getSpeackers() {
        return realmGet$speackers();
    }

    public void setSpeackers(RealmList<Speaker> speackers) {
        realmSet$speackers(speackers);
    }

    /**
     * Plain field accessors for the Realm proxy interface; a managed proxy overrides them, so
     * logic added here would not run for stored events.
     */
    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public long realmGet$trackId() {
        return trackId;
    }

    @Override
    public long realmGet$sectionId() {
        return sectionId;
    }

    @Override
    public Date realmGet$startTime() {
        return startTime;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public boolean realmGet$isFavorite() {
        return isFavorite;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$trackId(long trackId) {
        this.trackId = trackId;
    }

    @Override
    public void realmSet$sectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public void realmSet$startTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    /**
     * The raw RealmList type follows the proxy interface signature; the elements are Speaker
     * objects, as the field declares.
     */
    @Override
    public RealmList realmGet$speackers() {
        return speackers;
    }

    public void realmSet$speackers(RealmList realmlist) {
        this.speackers = realmlist;
    }

    @Override
    public void realmSet$isFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
