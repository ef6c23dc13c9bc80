/*
 * Receives broadcasts and, for the before-event action, shows a reminder for one event. onReceive
 * reads the event id from the extras and calls notifyBeforeEvent. That method opens the default
 * Realm, loads the event, pairs it with its track, keeps the pair only if the event is still valid
 * and starts in the future, and hands it to ReminderNotifier.
 */
package ru.fenvalin.secr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import io.realm.Realm;

import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.domain.repository.EventRepository;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import ru.fenvalin.secr.domain.repository.RealmTrackRepository;
import ru.fenvalin.secr.domain.repository.TrackRepository;
import ru.fenvalin.secr.notification.ReminderNotifier;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class EventReceiver extends BroadcastReceiver {

    private void notifyBeforeEvent(final Context context, long eventId) {
        // Both repositories share this one Realm instance, so the event and its track are read
        // through the same instance.
        final Realm realm = Realm.getDefaultInstance();
        final EventRepository eventRepository = new EventRepositoryImpl(realm);
        final TrackRepository trackRepository = new RealmTrackRepository(realm);

        eventRepository.getEvent(eventId)
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        // A Realm object that is no longer valid, for example one that was
                        // deleted, throws on field access, so it is dropped before any getter
                        // runs.
                        return event.isValid();
                    }
                })
                .flatMap(new Func1<Event, Observable<Pair<Track, Event>>>() {
                    @Override
                    public Observable<Pair<Track, Event>> call(final Event event) {
                        // zip emits only when both sources have a value, and Observable.just gives
                        // exactly one, so at most one pair comes out per event and none if the
                        // track source emits nothing.
                        return Observable.zip(
                                trackRepository.getTrack(event.getTrackId()),
                                Observable.just(event),
                                new Func2<Track, Event, Pair<Track, Event>>() {
                                    @Override
                                    public Pair<Track, Event> call(Track track, Event event) {
                                        return new Pair<>(track, event);
                                    }
                                });
                    }
                })
                .filter(new Func1<Pair<Track, Event>, Boolean>() {
                    @Override
                    public Boolean call(Pair<Track, Event> pair) {
                        // Skips events that have already started: for an event starting at 10:00,
                        // a run at 10:05 shows no reminder, while a run at 9:50 shows one.
                        return pair.second.getStartTime().getTime() > System.currentTimeMillis();
                    }
                })
                .subscribe(new Action1<Pair<Track, Event>>() {
                    @Override
                    public void call(Pair<Track, Event> pair) {
                        ReminderNotifier.showReminder(context, pair.first, pair.second);
                    }
                });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        switch (intent.getAction()) {
            case ".receiver.ACTION_BEFORE_EVENT":
                if (extras != null) {
                    // getLong returns 0 when the key is missing, so an intent without an id looks
                    // up event 0.
                    notifyBeforeEvent(context, extras.getLong("EVENT_ID"));
                }
                break;
            case ".receiver.ACTION_NOTIFY_START_EVENT":
                break;
            case ".receiver.ACTION_NOTIFY_END_EVENT":
                break;
        }
    }
}
