/*
 * Gives static entry points that obtain Glide's request manager for a Fragment or a Context and
 * hand it back typed as ImageRequestManager.
 */
package ru.fenvalin.secr;

import android.app.Fragment;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Both casts throw ClassCastException unless Glide returns an ImageRequestManager.
 */
public final class ImageLoader {

    public static ImageRequestManager with(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    public static ImageRequestManager with(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
