/*
 * Shows a dialog with a rating bar and a comment field, both prefilled from the values given to
 * newInstance. When no comment is given, the fields stay editable and a send button passes the
 * entered rating and comment to the host activity. onAttach casts that activity to RatingListener.
 * When a comment is given, both fields are disabled and only an OK button is offered, so the
 * earlier rating is shown read-only. The same keys are used to write the two values to the saved
 * state and read them back.
 */
package ru.fenvalin.secr.ui.rating;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import ru.fenvalin.secr.R;

public class RatingDialogFragment extends DialogFragment {

    /**
     * The same key serves the arguments bundle and the saved instance state, so onCreate and
     * onViewStateRestored read it with identical code.
     */
    private static final String ARG_RATING = RatingDialogFragment.class.getName() + ".ARG_RATING";
    private static final String ARG_COMMENT = RatingDialogFragment.class.getName() + ".ARG_COMMENT";
    /**
     * Set in onAttach from the host activity. The send button calls it without a null check, so
     * the fragment must be attached before a click.
     */
    private RatingListener listener;


    public interface RatingListener {
        void onRatingSubmitted(DialogFragment dialog, int rating, String comment);
    }

    /**
     * rating starts at 0 and comment at null unless the arguments or saved state supply values. A
     * null comment is what makes the dialog editable.
     */
    private int rating;
    private String comment;

    /**
     * lastComment picks the mode: null opens an editable dialog, and any non-null value, even an
     * empty string, opens it read-only.
     */
    public static RatingDialogFragment newInstance(int lastRating, String lastComment) {
        Bundle args = new Bundle();
        args.putInt(ARG_RATING, lastRating);
        args.putString(ARG_COMMENT, lastComment);
        RatingDialogFragment fragment = new RatingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the RatingListener so we can send events to the host
            listener = (RatingListener) getActivity();
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement RatingListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the field at its default of 0 or null.
            if (bundle.containsKey(ARG_RATING)) {
                rating = bundle.getInt(ARG_RATING);
            }
            if (bundle.containsKey(ARG_COMMENT)) {
                comment = bundle.getString(ARG_COMMENT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = layoutInflater.inflate(R.layout.dialog_event_rating, null);
        final RatingBar ratingBar = (RatingBar) customView.findViewById(R.id.rading_bar);
        final EditText commentEdit = (EditText) customView.findViewById(R.id.edt_comment);
        // The int rating is widened to float here. On send it is cut back to int with a cast, so a
        // bar value of 3.5 is sent as 3.
        ratingBar.setRating(rating);
        commentEdit.setText(comment);
        // A non-null comment locks both inputs. The matching branch below then offers only an OK
        // button instead of send.
        if (comment != null) {
            ratingBar.setEnabled(false);
            commentEdit.setEnabled(false);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_rate_card);
        builder.setView(customView);
        if (comment == null) {
            builder.setPositiveButton(R.string.action_send, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The values are read from the views at click time. These locals shadow the
                    // fields, which still hold the initial values.
                    final int rating = (int) ratingBar.getRating();
                    final String comment = commentEdit.getText().toString();
                    // Send the positive button event back to the host activity
                    listener.onRatingSubmitted(RatingDialogFragment.this, rating, comment);

                }
            });
        } else {
            // In read-only mode the button only closes the dialog, since AlertDialog dismisses
            // itself after a button click.
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These fields are never updated from user input, so only the initial values are carried
        // across recreation.
        outState.putInt(ARG_RATING, rating);
        outState.putString(ARG_COMMENT, comment);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_RATING)) {
                rating = savedInstanceState.getInt(ARG_RATING);
            }
            if (savedInstanceState.containsKey(ARG_COMMENT)) {
                comment = savedInstanceState.getString(ARG_COMMENT);
            }
        }
    }
}
