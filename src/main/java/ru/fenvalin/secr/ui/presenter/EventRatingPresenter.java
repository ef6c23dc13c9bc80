/*
 * Drives the event details screen: it shows one event with its section, track name and stored
 * rating, toggles its favorite state, and posts a new rating to the server. loadEvent is the entry
 * point; its first emission fills the view and starts the section and track lookups, while
 * loadRating runs alongside it. Every subscription goes into one composite that onPause clears.
 * The loaded event and rating are kept in fields for onRateRequested.
 */
package ru.fenvalin.secr.ui.presenter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;

import ru.fenvalin.secr.ProfsoApplication;
import ru.fenvalin.secr.data.ApiClient;
import ru.fenvalin.secr.data.json.EventRatingJson;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.EventRate;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.domain.repository.EventRateRepository;
import ru.fenvalin.secr.domain.repository.EventRepository;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import ru.fenvalin.secr.domain.repository.RealmSectionRepository;
import ru.fenvalin.secr.domain.repository.RealmTrackRepository;
import ru.fenvalin.secr.domain.repository.SectionRepository;
import ru.fenvalin.secr.domain.repository.TrackRepository;
import ru.fenvalin.secr.notification.ReminderNotifier;
import ru.fenvalin.secr.ui.base.BasePresenter;
import ru.fenvalin.secr.ui.rating2.EventRateListener;
import ru.fenvalin.secr.ui.screen.EventDetailsView;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Управляет представлением оценки доклада.
 */
public class EventRatingPresenter extends BasePresenter<EventDetailsView, EventRateListener> implements EventDetailsView.DetailsListener {

    private final EventRateRepository ratingRepository;
    private final EventRepository eventRepository;
    private final SectionRepository sectionRepository;
    private final TrackRepository trackRepository;
    private final CompositeSubscription subscriptions;
    /**
     * Last rating emitted by loadRating; stays null until one arrives, and onRateRequested passes
     * it on as is.
     */
    private EventRate eventRate;
    /**
     * Cached event, read by onRateRequested for its start time and duration.
     */
    private Event event;

    /**
     * Every repository gets its own default Realm instance. onDestroy closes the event, section and
     * track repositories; the rating one stays open for a rating posted after the screen closed.
     */
    public EventRatingPresenter(EventDetailsView view, EventRateListener listener) {
        super(view, listener);
        ratingRepository = new EventRateRepository(Realm.getDefaultInstance());
        eventRepository = new EventRepositoryImpl(Realm.getDefaultInstance());
        sectionRepository = new RealmSectionRepository(Realm.getDefaultInstance());
        trackRepository = new RealmTrackRepository(Realm.getDefaultInstance());
        subscriptions = new CompositeSubscription();
    }

    public void loadEvent(long eventId) {
        view.setListener(this);

        Subscription subscription = eventRepository.getEvent(eventId)
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        // Only the first emission fills the view and starts the section and track
                        // lookups; any later emission only refreshes the favorite state.
                        if (EventRatingPresenter.this.event == null) {
                            EventRatingPresenter.this.event = event;
                            view.setEvent(event);
                            loadSection(event.getSectionId());
                            loadTrackName(event.getTrackId());
                        } else {
                            view.setFavoriteState(event);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed event lookup closes the screen through the listener.
                        listener.onRatingDismissed();
                    }
                });

        subscriptions.add(subscription);
        // The rating load starts right away and does not wait for the event to arrive.
        loadRating(eventId);
    }

    private void loadRating(long eventId) {
        // Zero is shown first so an earlier value does not stay on screen while the lookup runs;
        // an error resets it to zero again.
        view.setRating(0);
        Subscription subscription = ratingRepository.getRatingsForEvent(eventId)
                .subscribe(new Action1<EventRate>() {
                    @Override
                    public void call(EventRate eventRate) {
                        EventRatingPresenter.this.eventRate = eventRate;
                        view.setRating(eventRate.getRating());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.setRating(0);
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadTrackName(final long trackId) {
        Subscription subscription = trackRepository.getAllTracks()
                .subscribe(new Action1<RealmResults<Track>>() {
                    @Override
                    public void call(RealmResults<Track> tracks) {
                        // Linear scan over every track; each match calls setPlace, so with
                        // duplicate ids the last match wins, and with no match the place is left
                        // unset.
                        for (Track track : tracks) {
                            if (track.getId() == trackId) {
                                view.setPlace(track.getName());
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadSection(long sectionId) {
        Subscription subscription = sectionRepository.getSection(sectionId)
                .subscribe(new Action1<Section>() {
                    @Override
                    public void call(Section section) {
                        view.setSection(section);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * deviceId is only sent in the request; the local copy keeps just the event id, rating and
     * comment.
     */
    public void submitRating(final long eventId, final int rating, final String comment, String deviceId) {
        EventRatingJson json = new EventRatingJson();
        json.setEventId(eventId);
        json.setRating(rating);
        json.setComment(comment);
        json.setDeviceId(deviceId);

        // onShown is paired with onHidden in both the success and the error callback below.
        view.onShown();

        new ApiClient().postRating(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        // The rating is stored locally only after the server call succeeds; the
                        // subscriber does not check the Boolean returned by addRating.
                        return ratingRepository.addRating(eventId, rating, comment);
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        view.onHidden();
                        // Reloading adds a fresh subscription and shows zero until the stored
                        // value is emitted.
                        loadRating(eventId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure nothing is stored locally and the rating on screen stays as
                        // it was.
                        view.onHidden();
                    }
                });

    }

    /**
     * Order: store the flag, schedule the reminder, report analytics. onFavoriteRemoved undoes
     * each step in the same order.
     */
    @Override
    public void onFavoriteAdded(Event event) {
        eventRepository.setFavorite(event.getId(), true);
        ReminderNotifier.scheduleReminder(view.getContext(), event);
        ProfsoApplication.reportFavoriteEvent(view.getContext(), event, true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFavoriteRemoved(Event event) {
        eventRepository.setFavorite(event.getId(), false);
        ReminderNotifier.cancelEventReminder(view.getContext(), event);
        ProfsoApplication.reportFavoriteEvent(view.getContext(), event, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the event, rating, section and track subscriptions together; nothing in this class
        // restarts them.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventRepository != null) eventRepository.close();
        if (sectionRepository != null) sectionRepository.close();
        if (trackRepository != null) trackRepository.close();
    }

    @Override
    public void onBack() {
        // Back leads to the same listener call as a failed event load.
        listener.onRatingDismissed();
    }

    @Override
    public void onRateRequested() {
        // Rating opens only after the event has ended, with the end time taken as start plus
        // duration in minutes. For example, a start of 10:00 with a duration of 45 gives 10:45, so
        // a request at 10:44 is ignored and one at 10:46 is forwarded.
        if (event != null) {
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(event.getStartTime());
            endTime.add(Calendar.MINUTE, event.getDuration());
            if (endTime.getTime().getTime() < System.currentTimeMillis()) {
                // eventRate may still be null here if no stored rating was emitted.
                listener.onEventRate(eventRate);
            }
        }
    }
}
