/*
 * Realm model for a speaker with an id and name, work and info strings, and a picture string.
 * Events hold speakers in a RealmList, which links to these objects rather than copying their
 * fields. Public getters and setters call the realmGet$/realmSet$ accessors instead of the fields,
 * which lets Realm's generated proxy override them for stored objects, and the constructor injects
 * the proxy's object context before anything else.
 */
package ru.fenvalin.secr.domain.model;

import io.realm.RealmObject;
import io.realm.SpeakerRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Speaker extends RealmObject implements SpeakerRealmProxyInterface {

    /**
     * This name string is not the class's simple name, so code that matches schema names should
     * use this constant.
     */
    public static final String SCHEMA_2016 = "Speacker";

    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_WORK = "work";
    public static final String FIELD_INFO = "info";
    public static final String FIELD_PICTURE = "picture";

    private long id;
    private String name;
    private String work;
    private String info;
    /**
     * Stored as a plain string; nothing here loads or checks it.
     */
    private String picture;

    public Speaker() {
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

    public String getWork() {
        return realmGet$work();
    }

    public void setWork(String work) {
        realmSet$work(work);
    }

    public String getInfo() {
        return realmGet$info();
    }

    public void setInfo(String info) {
        realmSet$info(info);
    }

    public String getPicture() {
        return realmGet$picture();
    }

    public void setPicture(String picture) {
        realmSet$picture(picture);
    }

    /**
     * These accessors differ from the other models only by the this. qualifier; a Realm proxy
     * overrides them for stored speakers.
     */
    @Override
    public long realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$work() {
        return this.work;
    }

    @Override
    public String realmGet$info() {
        return this.info;
    }

    @Override
    public String realmGet$picture() {
        return this.picture;
    }

    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$work(String work) {
        this.work = work;
    }

    @Override
    public void realmSet$info(String info) {
        this.info = info;
    }

    @Override
    public void realmSet$picture(String picture) {
        this.picture = picture;
    }
}
