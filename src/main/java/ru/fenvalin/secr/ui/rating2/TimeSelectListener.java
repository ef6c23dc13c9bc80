package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.ui.base.Marker;

/**
 * Receives a selected event id together with its section color.
 */
public interface TimeSelectListener  extends Marker{
    void onTimeSelected(long eventId, int color);
}
