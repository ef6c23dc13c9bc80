/*
 * Feeds the main screen from three Realm repositories and forwards its clicks to the
 * SessionTimeListener. load subscribes to sections, tracks, favorite events and active-track
 * events, pushing each result into the view. onPause ends those subscriptions through one
 * composite, and onDestroy closes the repositories. Between onStart and onStop a broadcast
 * receiver clears the view whenever an event start or end notification arrives.
 */
package ru.fenvalin.secr.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.fenvalin.secr.ProfsoApplication;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.domain.repository.EventRepository;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import ru.fenvalin.secr.domain.repository.RealmSectionRepository;
import ru.fenvalin.secr.domain.repository.RealmTrackRepository;
import ru.fenvalin.secr.domain.repository.SectionRepository;
import ru.fenvalin.secr.domain.repository.TrackRepository;
import ru.fenvalin.secr.ui.base.BasePresenter;
import ru.fenvalin.secr.ui.rating2.SessionTimeListener;
import ru.fenvalin.secr.ui.screen.MainView;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Управляет представлением главного экрана приложения.
 */
public class DashboardPresenter extends BasePresenter<MainView, SessionTimeListener> implements MainView.MainListener {

    /**
     * Holds every subscription load creates so onPause can end them all with one clear call; the
     * composite stays usable afterwards.
     */
    private final CompositeSubscription subscriptions;
    private final EventRepository eventRepository;
    private final TrackRepository trackRepository;
    private final SectionRepository sectionRepository;

    /**
     * Each repository opens its own default Realm instance. onDestroy closes all three.
     */
    public DashboardPresenter(MainView view, SessionTimeListener listener) {
        super(view, listener);
        subscriptions = new CompositeSubscription();
        eventRepository = new EventRepositoryImpl(Realm.getDefaultInstance());
        trackRepository = new RealmTrackRepository(Realm.getDefaultInstance());
        sectionRepository = new RealmSectionRepository(Realm.getDefaultInstance());
    }

    @Override
    public void load() {
        super.load();
        // The view reports clicks and share back through MainListener, so it is wired to this
        // presenter before the subscriptions start.
        view.setListener(DashboardPresenter.this);

        Subscription sectionsSubscription = sectionRepository.getAllSections()
                .subscribe(new Action1<RealmResults<Section>>() {
                    @Override
                    public void call(RealmResults<Section> sections) {
                        view.setSections(sections);
                    }
                });

        Subscription tracksSubscription = trackRepository.getAllTracks()
                .subscribe(new Action1<RealmResults<Track>>() {
                    @Override
                    public void call(RealmResults<Track> tracks) {
                        view.setTracks(tracks);
                    }
                });

        // Favorite events reach the view through setEvents, while the active-track stream below
        // goes through updateEvents instead, so both streams feed the same screen.
        Subscription eventsSubscription = eventRepository.getFavoriteEvents()
                .subscribe(new Action1<RealmResults<Event>>() {
                    @Override
                    public void call(RealmResults<Event> events) {
                        view.setEvents(events);
                    }
                });

        Subscription activeEventsSubscription = eventRepository.getActiveTrackEvents()
                .subscribe(new Action1<RealmResults<Event>>() {
                    @Override
                    public void call(RealmResults<Event> events) {
                        view.updateEvents(events);
                    }
                });

        // Each subscription added here is ended by the clear in onPause; after that the view gets
        // no more updates until load runs again.
        subscriptions.add(sectionsSubscription);
        subscriptions.add(tracksSubscription);
        subscriptions.add(eventsSubscription);
        subscriptions.add(activeEventsSubscription);
    }

    /**
     * Every click is forwarded with its color. There is no track check here, unlike the list
     * presenters.
     */
    @Override
    public void onEventClick(Event event, int color) {
        listener.onTimeChanged(event.getId(), color);
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction(".receiver.ACTION_NOTIFY_START_EVENT");
        filter.addAction(".receiver.ACTION_NOTIFY_END_EVENT");
        // Registered here and removed in onStop, so the two calls must stay paired; unregistering
        // a receiver that was never registered throws.
        view.getContext().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        view.getContext().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clear only unsubscribes; the repositories stay open until onDestroy.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (trackRepository != null) trackRepository.close();
        if (eventRepository != null) eventRepository.close();
        if (sectionRepository != null) sectionRepository.close();
    }

    @Override
    public void onShare() {
        // Share is passed on to the listener as onCancel, then reported through ProfsoApplication
        // with the view's context.
        listener.onCancel();
        ProfsoApplication.reportShareEvent(view.getContext());
    }

    /**
     * Any matching broadcast only calls clear on the view; it starts no reload itself.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            view.clear();
        }
    };
}
