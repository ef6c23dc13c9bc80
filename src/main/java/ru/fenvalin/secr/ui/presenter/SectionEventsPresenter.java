/*
 * Shows the events of the track given at construction, with all sections passed to the view, and
 * marks that track's next event. load subscribes to sections and events and then calls
 * loadCurrentEvent. onStart and the start/end broadcast receiver also call loadCurrentEvent to
 * move the mark. All subscriptions share one composite that onPause clears, and onDestroy closes
 * both repositories.
 */
package ru.fenvalin.secr.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.domain.repository.EventRepository;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import ru.fenvalin.secr.domain.repository.RealmSectionRepository;
import ru.fenvalin.secr.domain.repository.SectionRepository;
import ru.fenvalin.secr.ui.base.BasePresenter;
import ru.fenvalin.secr.ui.rating2.TimeSelectListener;
import ru.fenvalin.secr.ui.screen.EventListView;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Lists the events of one track and highlights the event returned by getNextEvent.
 */
public class SectionEventsPresenter extends BasePresenter<EventListView, TimeSelectListener>
        implements EventListView.ItemClickListener {

    private final EventRepository eventRepository;
    private final SectionRepository sectionRepository;
    private final CompositeSubscription subscriptions;
    /**
     * Fixed for the presenter's life; both the event list and the next-event lookup use it.
     */
    private final long trackId;

    public SectionEventsPresenter(EventListView view, TimeSelectListener listener, long trackId) {
        super(view, listener);
        this.trackId = trackId;
        eventRepository = new EventRepositoryImpl(Realm.getDefaultInstance());
        sectionRepository = new RealmSectionRepository(Realm.getDefaultInstance());
        subscriptions = new CompositeSubscription();
    }

    private void loadCurrentEvent() {
        // The mark is cleared with -1 first, so if the lookup fails no stale event stays marked.
        view.selectTime(-1L);
        Subscription subscription = eventRepository.getNextEvent(trackId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        view.selectTime(event.getId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // nothing to select
                    }
                });
        // Every call adds another subscription to the composite; earlier ones stay there until
        // onPause.
        subscriptions.add(subscription);
    }

    @Override
    public void load() {
        super.load();
        view.setListener(this);

        Subscription sectionSubscription = sectionRepository.getAllSections()
                .subscribe(new Action1<RealmResults<Section>>() {
                    @Override
                    public void call(RealmResults<Section> sections) {
                        view.setSections(sections);
                    }
                });

        Subscription eventsSubscription = eventRepository.getEventsByTrack(trackId)
                .subscribe(new Action1<RealmResults<Event>>() {
                    @Override
                    public void call(RealmResults<Event> events) {
                        view.setEvents(events);
                    }
                });

        loadCurrentEvent();

        subscriptions.add(sectionSubscription);
        subscriptions.add(eventsSubscription);
    }

    @Override
    public void onEventClick(Event event, int color) {
        // Both checks must pass: the event must belong to a track and list at least one speaker;
        // otherwise the click is ignored.
        if (event.getTrackId() != Track.OVERALL_ID && !event.getSpeackers().isEmpty()) {
            listener.onTimeSelected(event.getId(), color);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction(".receiver.ACTION_NOTIFY_START_EVENT");
        filter.addAction(".receiver.ACTION_NOTIFY_END_EVENT");
        view.getContext().registerReceiver(refreshReceiver, filter);
        // onStart refreshes the mark on its own, apart from load.
        loadCurrentEvent();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart; unregistering a receiver that is not registered
        // throws.
        view.getContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sectionRepository != null) sectionRepository.close();
        if (eventRepository != null) eventRepository.close();
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SECR", "Обновление времени в списке докладов.");
            // Broadcasts only move the marked event; the list itself is not reloaded.
            loadCurrentEvent();
        }
    };
}
