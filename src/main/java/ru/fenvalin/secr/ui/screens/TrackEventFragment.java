/*
 * Lists the events of one track, chosen by the id given to newInstance, through a
 * SectionEventsPresenter, and opens an event's detail screen when one is picked. onCreate reads
 * the track id from the arguments and builds the Navigator. That step must come before
 * onCreateView, which passes the id to the presenter.
 */
package ru.fenvalin.secr.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.base.PresenterFragment;
import ru.fenvalin.secr.ui.navigation.Navigator;
import ru.fenvalin.secr.ui.presenter.SectionEventsPresenter;
import ru.fenvalin.secr.ui.rating2.TimeSelectListener;
import ru.fenvalin.secr.ui.screen.EventListView;

public class TrackEventFragment extends PresenterFragment<SectionEventsPresenter> implements TimeSelectListener {

    private static final String TAG = TrackEventFragment.class.getSimpleName();
    /**
     * Built from the class's simple name, so it differs from other fragments' argument keys of the
     * same form.
     */
    private static final String ARG_TRACK_ID = TAG + ".arg.track_id";

    private Navigator actions;
    private long trackId;

    public static TrackEventFragment newInstance(long trackId) {
        Bundle args = new Bundle();
        args.putLong(ARG_TRACK_ID, trackId);
        TrackEventFragment fragment = new TrackEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actions = new Navigator(getActivity());
        if (getArguments() != null) {
            // A missing key gives -1. With no arguments at all, trackId stays at its field default
            // of 0.
            trackId = getArguments().getLong(ARG_TRACK_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View layoutView = inflater.inflate(R.layout.fragment_event, container, false);
        // false where EventFragment passes true for the same view class and layout.
        final EventListView reportListView = new EventListView(layoutView, false);
        final SectionEventsPresenter presenter = new SectionEventsPresenter(reportListView, this, trackId);
        setPresenter(presenter);
        return layoutView;
    }

    @Override
    public void onTimeSelected(long eventId, int color) {
        // The null check covers a call that arrives before onCreate has built the Navigator.
        if (actions != null) {
            actions.openEventDetail(eventId, color);
        }
    }
}
