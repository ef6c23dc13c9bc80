package ru.fenvalin.secr.ui.base;

/**
 * Common type of the listeners a presenter reports to.
 */
public interface Marker {
}
