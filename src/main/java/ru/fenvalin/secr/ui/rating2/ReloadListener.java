/*
 * Callback with no arguments, invoked when a reload is requested.
 */
package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.ui.base.Marker;

public interface ReloadListener extends Marker {
    void onReload();
}
