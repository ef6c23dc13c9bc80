package ru.fenvalin.secr;

/**
 * Declares no members; everything it does is inherited from com.a.a.e.a_2.
 */
public final class AppGlideModule extends com.a.a.e.a_2 { }
