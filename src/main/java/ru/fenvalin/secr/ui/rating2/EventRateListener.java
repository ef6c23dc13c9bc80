/*
 * Callbacks for a submitted event rating, or for a rating prompt that was dismissed.
 */
package ru.fenvalin.secr.ui.rating2;

import ru.fenvalin.secr.domain.model.EventRate;
import ru.fenvalin.secr.ui.base.Marker;

public interface EventRateListener extends Marker {
    void onEventRate(EventRate rate);

    void onRatingDismissed();
}
