package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.ui.base.Marker;

/**
 * Reports a picked event with its section color, or that the change was cancelled.
 */
public interface SessionTimeListener extends Marker {
    void onTimeChanged(long eventId, int color);

    void onCancel();
}
