package ru.fenvalin.secr;

/**
 * Declares no members; everything it does is inherited from
 * com.bumptech.glide.module.AppGlideModule.
 */
public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule { }
