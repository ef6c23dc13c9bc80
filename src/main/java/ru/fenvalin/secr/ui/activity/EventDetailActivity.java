/*
 * Builds an EventDetailsView over the content root and hands it to an EventRatingPresenter, with
 * this activity as the presenter's listener. Lifecycle calls are passed on to the presenter, and
 * onStart also asks it to load the event. A rate the presenter reports through onEventRate opens
 * the rating dialog. The dialog calls back here: a submitted rating goes to the presenter with the
 * device id, and a dismissal closes the screen.
 */
package ru.fenvalin.secr.ui.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.EventRate;
import ru.fenvalin.secr.ui.presenter.EventRatingPresenter;
import ru.fenvalin.secr.ui.rating.RatingDialogFragment;
import ru.fenvalin.secr.ui.rating2.EventRateListener;
import ru.fenvalin.secr.ui.screen.EventDetailsView;

/**
 * Details of the event given by EVENT_ID, its sections strip painted in EXTRA_COLOR. Rating goes
 * through RatingDialogFragment.
 */
public class EventDetailActivity extends AppCompatActivity implements EventRateListener,
        RatingDialogFragment.RatingListener {

    private EventRatingPresenter presenter;
    private long eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // -1 marks a missing EVENT_ID and is passed as is to loadEvent and submitRating.
        eventId = getIntent().getLongExtra("EVENT_ID", -1L);
        int color = getIntent().getIntExtra("EXTRA_COLOR", ContextCompat.getColor(this, R.color.primary_color));
        EventDetailsView view = new EventDetailsView(this, findViewById(android.R.id.content), color);
        presenter = new EventRatingPresenter(view, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart, before the presenter's own onStart, reloads the event each time the
        // screen comes back into view, not only on creation.
        presenter.loadEvent(eventId);
        presenter.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * A null rate opens the dialog empty and editable.
     */
    @Override
    public void onEventRate(EventRate rate) {
        // The "rating" tag is the one the fragment is found by later.
        RatingDialogFragment.newInstance(rate != null ? rate.getRating() : 0, rate != null ? rate.getComment() : null)
                .show(getFragmentManager(), "rating");
    }

    @Override
    public void onRatingDismissed() {
        // Any dismissal reported by the dialog ends the whole details screen, not just the dialog.
        finish();
    }

    @Override
    public void onRatingSubmitted(DialogFragment dialog, int rating, String comment) {
        // ANDROID_ID is read at submit time and sent with the rating as the device's id.
        presenter.submitRating(eventId, rating, comment,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
