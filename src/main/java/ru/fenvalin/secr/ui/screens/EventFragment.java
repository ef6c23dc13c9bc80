/*
 * Shows a list of events through a ReportListPresenter and opens an event's detail screen when one
 * is picked. The Navigator is built in onCreate, before onCreateView creates the presenter, which
 * receives this fragment as its TimeSelectListener.
 */
package ru.fenvalin.secr.ui.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.base.PresenterFragment;
import ru.fenvalin.secr.ui.navigation.Navigator;
import ru.fenvalin.secr.ui.presenter.ReportListPresenter;
import ru.fenvalin.secr.ui.rating2.TimeSelectListener;
import ru.fenvalin.secr.ui.screen.EventListView;

public class EventFragment extends PresenterFragment<ReportListPresenter> implements TimeSelectListener {

    public static final String TAG = EventFragment.class.getSimpleName();

    private Navigator actions;

    public static EventFragment newInstance() {
        return new EventFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actions = new Navigator(getActivity());
    }

    /**
     * The null check covers a call that arrives before onCreate has built the Navigator. eventId
     * and color are passed on unchanged.
     */
    @Override
    public void onTimeSelected(long eventId, int color) {
        if (actions != null) {
            actions.openEventDetail(eventId, color);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_event, container, false);
        // Passes true for the same view class and layout where TrackEventFragment passes false.
        EventListView reportListView = new EventListView(fragmentView, true);
        setPresenter(new ReportListPresenter(reportListView, this));
        return fragmentView;
    }

}
