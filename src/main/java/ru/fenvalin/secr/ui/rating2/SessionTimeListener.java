package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.ui.base.Marker;

/**
 * Reports a changed time with its hour, or that the change was cancelled.
 */
public interface SessionTimeListener extends Marker {
    void onTimeChanged(long time, int hour);

    void onCancel();
}
