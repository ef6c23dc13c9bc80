/*
 * Main events screen: a toolbar with a share action above an event list driven by an EventsAdapter
 * with favourites enabled and with divider and sticky header decorations. Event taps and the share
 * action both go to one MainListener, and taps before it is set are ignored. The data setters pass
 * Realm results and track lists straight to the adapter, while updateEvents only moves the scroll
 * position to the first event of the given results.
 */
package ru.fenvalin.secr.ui.screen;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.realm.RealmResults;

import java.util.List;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.ui.adapter.EventsAdapter;
import ru.fenvalin.secr.ui.base.ViewWrapper;
import ru.fenvalin.secr.ui.decoration.DividerItemDecoration;
import ru.fenvalin.secr.ui.decoration.StickyHeaderDecoration;

public class MainView extends ViewWrapper {

    private final Toolbar toolbar;
    private final RecyclerView recyclerView;
    private final TextView emptyView;
    private final EventsAdapter adapter;
    private final StickyHeaderDecoration decoration;

    private MainListener listener;

    private final EventsAdapter.OnEventClickListener adapterListener = new EventsAdapter.OnEventClickListener() {
        @Override
        public void onEventClick(final Event event, int color) {
            if (listener != null) {
                listener.onEventClick(event, color);
            }
        }
    };

    /**
     * Returns true only for the share item with a listener present; any other item, or no
     * listener, leaves the tap unhandled.
     */
    private final Toolbar.OnMenuItemClickListener toolbarListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (listener != null) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        listener.onShare();
                        return true;
                }
            }

            return false;
        }
    };

    public MainView(View view) {
        super(view);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar_about_app);
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_events);
        emptyView = (TextView) view.findViewById(R.id.txt_empty);
        // The third argument is fixed at true here, unlike the caller-chosen value in
        // EventListView.
        adapter = new EventsAdapter(getContext(), false, true);
        decoration = new StickyHeaderDecoration(adapter);

        // The empty-state view is given to the adapter before any data is set.
        adapter.setEmptyView(emptyView);
        adapter.setOnEventClickListener(adapterListener);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }

        if (toolbar != null) {
            // The menu is inflated before the click listener is attached, and both are skipped if
            // the layout has no toolbar.
            toolbar.inflateMenu(R.menu.menu_main);
            toolbar.setOnMenuItemClickListener(toolbarListener);
        }
    }

    public void setEvents(RealmResults<Event> events) {
        if (adapter != null) {
            adapter.setEvents(events);
        }
    }

    public void setTracks(List<Track> tracks) {
        if (adapter != null) {
            adapter.setTracks(tracks);
        }
    }

    public void setListener(MainListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the adapter's events. When at least one event is present, the position of the first
     * event's id is looked up and passed to the recycler view.
     */
    public void updateEvents(RealmResults<Event> events) {
        // Adapter data is not replaced here. The events only supply the id of the row to scroll
        // to, and a null results object throws on size.
        if (adapter != null) {
            if (events.size() >= 1) {
                // The position is looked up by id in the adapter's current content: if the first
                // result's id sits at adapter position 7, the list scrolls to row 7.
                int position = adapter.getPositionForEvent(events.get(0).getId());

                if (recyclerView != null) {
                    recyclerView.scrollToPosition(position);
                }
            }
        }
    }

    public void clear() {
        if (adapter != null) {
            // Clearing goes through the adapter, while the list's decorations and listener stay in
            // place.
            adapter.clear();
        }
    }

    public void setSections(RealmResults<Section> sections) {
        if (adapter != null) {
            adapter.setSections(sections);
        }
    }

    public interface MainListener {
        void onEventClick(final Event event, int color);

        void onShare();
    }
}
