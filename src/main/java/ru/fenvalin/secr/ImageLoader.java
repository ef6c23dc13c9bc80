package ru.fenvalin.secr;

import android.app.Fragment;
import android.content.Context;

import com.a.a.e_2;

/**
 * Both casts throw ClassCastException unless e_2 returns an ImageRequestManager.
 */
public final class ImageLoader {

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) e_2.a(fragment);
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) e_2.b(context);
    }
}
