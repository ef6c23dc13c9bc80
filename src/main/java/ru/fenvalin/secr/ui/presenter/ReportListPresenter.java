/*
 * Shows the currently active-track events together with all sections and tracks, and passes clicks
 * on track-bound events to a TimeSelectListener. load pushes three Realm result streams into the
 * view. It is called from onStart and again on every event start or end broadcast while the
 * presenter is started. onPause ends the subscriptions and onDestroy closes the repositories.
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
import ru.fenvalin.secr.domain.repository.RealmTrackRepository;
import ru.fenvalin.secr.domain.repository.TrackRepository;
import ru.fenvalin.secr.ui.base.BasePresenter;
import ru.fenvalin.secr.ui.rating2.TimeSelectListener;
import ru.fenvalin.secr.ui.screen.EventListView;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Позволяет выбрать доклад из списка, состоящий из разных разделов конференции.
 */
public class ReportListPresenter extends BasePresenter<EventListView, TimeSelectListener>
        implements EventListView.ItemClickListener {

    /**
     * Each repository wraps its own default Realm instance. onDestroy closes all three.
     */
    private final EventRepository eventRepository = new EventRepositoryImpl(Realm.getDefaultInstance());
    private final RealmSectionRepository sectionRepository = new RealmSectionRepository(Realm.getDefaultInstance());
    private final TrackRepository trackRepository = new RealmTrackRepository(Realm.getDefaultInstance());
    /**
     * Collects every subscription from load; repeated load calls keep adding to it until onPause
     * clears it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ReportListPresenter(EventListView view, TimeSelectListener listener) {
        super(view, listener);
    }

    @Override
    public void load() {
        super.load();
        // load runs from onStart and from the receiver, so this call and the subscriptions below
        // repeat on each of those calls.
        view.setListener(this);

        Subscription sectionsSubscription = sectionRepository.getAllSections()
                .subscribe(new Action1<RealmResults<Section>>() {
                    @Override
                    public void call(RealmResults<Section> sections) {
                        view.setSections(sections);
                    }
                });

        // Only active-track events reach the view here; favorites are not loaded by this
        // presenter.
        Subscription eventsSubscription = eventRepository.getActiveTrackEvents()
                .subscribe(new Action1<RealmResults<Event>>() {
                    @Override
                    public void call(RealmResults<Event> events) {
                        view.setEvents(events);
                    }
                });

        subscriptions.add(eventsSubscription);

        Subscription tracksSubscription = trackRepository.getAllTracks()
                .subscribe(new Action1<RealmResults<Track>>() {
                    @Override
                    public void call(RealmResults<Track> tracks) {
                        view.setTracks(tracks);
                    }
                });

        // Each load call adds three new subscriptions; those from earlier calls keep running until
        // onPause clears the composite.
        subscriptions.add(sectionsSubscription);
        subscriptions.add(tracksSubscription);
    }

    /**
     * Events with track id 0 are ignored. Only events bound to a track open time selection, with
     * the section color passed through.
     */
    @Override
    public void onEventClick(Event event, int color) {
        if (event.getTrackId() != Track.OVERALL_ID) {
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

        // Loading happens on every start rather than once, so returning to the screen rebuilds the
        // subscriptions that onPause ended.
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart; unregistering a receiver that is not
        // registered throws.
        view.getContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the composite ends every subscription that load has added.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventRepository != null) eventRepository.close();
        if (sectionRepository != null) sectionRepository.close();
        if (trackRepository != null) trackRepository.close();
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SECR", "Обновление текущих докладов.");
            // A start or end broadcast reruns the whole load, not just the event query.
            load();
        }
    };
}
