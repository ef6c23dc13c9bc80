package ru.fenvalin.secr.data.realm;

import android.content.Context;

import io.realm.r;
import io.realm.v;

public class RealmConfigurator {
    public static void initRealm(Context context) {
        r.a(context);
        // The file name is fixed; changing it points the app at a new, empty file.
        v config = new v.a_2()
                .a(0L)
                .a("secon.realm")
                .a();
        r.c(config);
    }
}
