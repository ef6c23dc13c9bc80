/*
 * Prepares Realm: Realm.init must run before any instance opens. The named file with schema
 * version 0 then becomes the default configuration for Realm.getDefaultInstance().
 */
package ru.fenvalin.secr.data.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmConfigurator {
    public static void initRealm(Context context) {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(0L)
                .name("secon.realm")
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
