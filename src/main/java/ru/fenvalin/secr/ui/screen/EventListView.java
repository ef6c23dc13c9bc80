/*
 * Shows events in a RecyclerView backed by an EventsAdapter, with divider and sticky header
 * decorations, and reports item taps with their colour to an ItemClickListener. Realm results,
 * sections and tracks are handed straight to the adapter, which also receives the empty-state text
 * view. selectTime highlights one event and scrolls the list to it.
 */
package ru.fenvalin.secr.ui.screen;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class EventListView extends ViewWrapper {

    private final RecyclerView recyclerView;
    private final TextView emptyView;
    private final EventsAdapter adapter;
    private final StickyHeaderDecoration decoration;
    private ItemClickListener listener;

    /**
     * Taps that arrive before setListener are dropped.
     */
    private final EventsAdapter.OnEventClickListener adapterListener = new EventsAdapter.OnEventClickListener() {
        @Override
        public void onEventClick(final Event event, int color) {
            if (listener != null) {
                listener.onEventClick(event, color);
            }
        }
    };

    public EventListView(View view, boolean withFavorite) {
        super(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_events);
        emptyView = (TextView) view.findViewById(R.id.txt_empty);
        // withFavorite is passed through to the adapter as its third argument.
        adapter = new EventsAdapter(getContext(), false, withFavorite);
        // The sticky header decoration reads its headers from the same adapter instance the list
        // uses.
        decoration = new StickyHeaderDecoration(adapter);

        adapter.setEmptyView(emptyView);
        adapter.setOnEventClickListener(adapterListener);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), null));
            recyclerView.addItemDecoration(decoration);
            // Fixed size tells the RecyclerView that its own bounds do not change with adapter
            // contents, so content changes skip a full relayout.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Highlights the event with this id and scrolls to its row.
     */
    public void selectTime(long eventId) {
        if (adapter != null) {
            adapter.setSelectedEventId(eventId);
            // The position comes from the adapter's own lookup. The recycler view is used here
            // without a null check, unlike in the constructor.
            int position = adapter.getPositionForEvent(eventId);
            recyclerView.scrollToPosition(position);
        }
    }

    public void setEvents(RealmResults<Event> events) {
        if (adapter != null) {
            adapter.setEvents(events);
        }
    }

    public void setSections(List<Section> sections) {
        if (adapter != null) {
            adapter.setSections(sections);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTracks(RealmResults<Track> tracks) {
        if (adapter != null) {
            adapter.setTracks(tracks);
        }
    }

    public interface ItemClickListener {
        void onEventClick(final Event event, int color);
    }


}
