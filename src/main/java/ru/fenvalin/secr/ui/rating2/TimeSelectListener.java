package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.ui.base.Marker;

/**
 * Receives a selected time together with its duration value.
 */
public interface TimeSelectListener  extends Marker{
    void onTimeSelected(long time, int duration);
}
