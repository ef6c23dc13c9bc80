package ru.fenvalin.secr;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import conference.StartApp;
import ru.fenvalin.secr.ui.activity.EventDetailActivity;
import ru.fenvalin.secr.ui.presenter.EventRatingPresenter;
import ru.fenvalin.secr.ui.rating.RatingDialogFragment;
import ru.fenvalin.secr.ui.screen.EventDetailsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Checks when a rating may be opened and how the rating dialog looks. The first test reuses one
 * details activity and drives new EventRatingPresenter instances over events 1 and 2, expecting a
 * fragment tagged "rating" only for the event that has ended. The second test shows
 * RatingDialogFragment directly, with and without an existing score, and checks which controls can
 * be used.
 */
public class RatingRulesTest extends AppTest {

    @Test
    public void ratingOpensOnlyAfterTheEventHasEnded() throws Exception {
        sync();
        EventDetailActivity host = EventDetailTest.openDetails(4);
        TextView title = host.findViewById(R.id.txt_title);
        // Indexed by event id, with index 0 unused: id 1 is the running event and id 2 the ended
        // one.
        String[] titles = {"", "Идёт сейчас", "Уже прошёл"};
        for (int id = 1; id <= 2; id++) {
            EventRatingPresenter presenter = new EventRatingPresenter(
                    new EventDetailsView(host, host.findViewById(android.R.id.content), 0), host);
            presenter.loadEvent(id);
            String loaded = titles[id];
            // Waiting for the title ensures loadEvent has finished before the rate request.
            // executePendingTransactions then makes any dialog commit visible to findFragmentByTag
            // at once.
            await(() -> title.getText().toString().equals(loaded));
            presenter.onRateRequested();
            host.getFragmentManager().executePendingTransactions();
            // Id 1 must run first, because a dialog added for id 2 stays in the fragment manager.
            assertEquals("rating opened for event " + id, id == 2, host.getFragmentManager().findFragmentByTag("rating") != null);
        }
    }

    @Test
    public void dialogIsReadOnlyOnceRatedAndEditableBefore() throws Exception {
        sync();
        EventDetailActivity host = EventDetailTest.openDetails(2);

        // A score of 3 means already rated: the bar and the comment are disabled, the send button
        // is GONE and only the negative button remains.
        AlertDialog rated = show(host, RatingDialogFragment.newInstance(3, ""));
        assertFalse(rated.findViewById(R.id.rading_bar).isEnabled());
        assertFalse(rated.findViewById(R.id.edt_comment).isEnabled());
        assertEquals(View.GONE, rated.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.VISIBLE, rated.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        rated.dismiss();

        // A score of 0 with a null comment counts as not yet rated, so everything is editable and
        // the positive button reads action_send.
        AlertDialog fresh = show(host, RatingDialogFragment.newInstance(0, null));
        assertTrue(fresh.findViewById(R.id.rading_bar).isEnabled());
        assertTrue(fresh.findViewById(R.id.edt_comment).isEnabled());
        assertEquals(host.getString(R.string.action_send), fresh.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Shows the dialog under the tag "rating" and flushes the transaction so that getDialog
     * returns the created AlertDialog.
     */
    private static AlertDialog show(EventDetailActivity host, RatingDialogFragment dialog) {
        dialog.show(host.getFragmentManager(), "rating");
        host.getFragmentManager().executePendingTransactions();
        StartApp.settle(100);
        return (AlertDialog) dialog.getDialog();
    }
}
