/*
 * Realm model for a section with an id, a name and a color kept as a string; events refer to a
 * section through their sectionId number. Getters and setters route through realmGet$/realmSet$ so
 * a Realm proxy can supply stored values, and the constructor injects the proxy context first.
 */
package ru.fenvalin.secr.domain.model;

import io.realm.RealmObject;
import io.realm.SectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Section extends RealmObject implements SectionRealmProxyInterface {

    /**
     * Two schema names are kept for this class, "SectionRealm" and "Section"; code that looks the
     * class up by name must pick the one that matches the schema it reads.
     */
    public static final String SCHEMA_2015 = "SectionRealm";
    public static final String SCHEMA_2016 = "Section";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_COLOR = "color";

    private long id;
    private String name;
    /**
     * Kept as an unparsed string; its format is not checked here.
     */
    private String color;

    public Section() {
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

    public String getColor() {
        return realmGet$color();
    }

    public void setColor(String color) {
        realmSet$color(color);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$color() {
        return color;
    }

    @Override
    public void realmSet$color(String color) {
        this.color = color;
    }
}
