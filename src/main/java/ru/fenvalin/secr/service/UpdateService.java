/*
 * Keeps the locally stored schedule up to date and turns it into reminders and timed start and end
 * broadcasts. onCreate creates the API client, two main-thread Handlers and one
 * CompositeSubscription, then starts a repeating update chain and a one-off ratings load. Each
 * successful sync reaches a map step that stamps the last-modified time, calls
 * scheduleUpcomingEvents for favorite reminders and calls rescheduleActiveEvents, which clears
 * both Handlers before posting fresh callbacks. onDestroy stops every chain and drops the
 * callbacks still queued.
 */
package ru.fenvalin.secr.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import ru.fenvalin.secr.ProfsoApplication;
import ru.fenvalin.secr.data.ApiClient;
import ru.fenvalin.secr.data.json.EventRatingJson;
import ru.fenvalin.secr.data.json.TracksJson;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.repository.EventRepositoryImpl;
import ru.fenvalin.secr.notification.ReminderNotifier;
import ru.fenvalin.secr.util.ScheduleSync;

public class UpdateService extends Service {

    /**
     * Handed out by onBind; LocalBinder declares no members, so a bound client gets the connection
     * and nothing to call.
     */
    private final IBinder binder = new LocalBinder();
    private ApiClient apiClient;
    /**
     * Start and end broadcasts are queued on separate Handlers, and cancelEventCallbacks always
     * clears both together.
     */
    private Handler startHandler;
    private Handler endHandler;
    /**
     * Every Rx chain the service starts is added here, so onDestroy can stop them all with one
     * call.
     */
    private CompositeSubscription subscriptions;

    /**
     * The request runs on the io scheduler, but observeOn comes before flatMap and map, so the
     * sync call and the rescheduling both run on the main thread. The last-modified date is read
     * once, when this chain is built, and passed to getTracksSince.
     */
    private void scheduleUpdates() {
        // Reload the schedule every 30 minutes, also after a failed request
        Subscription subscription = apiClient.getTracksSince(ProfsoApplication.getInstance().getLastModifiedDate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .repeatWhen(new Func1<Observable<? extends Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Void> observable) {
                        // Each completion of the request emits an item here, and mapping it to a
                        // timer delays the resubscription, so the next request starts 1800000 ms
                        // after the previous one finished rather than at fixed clock times.
                        return observable.flatMap(new Func1<Void, Observable<?>>() {
                            @Override
                            public Observable<?> call(Void aVoid) {
                                return Observable.timer(1800000L, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .flatMap(new Func1<TracksJson, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(TracksJson tracks) {
                        // The service is passed as the context along with the downloaded tracks;
                        // the Boolean result is not read by the map step below.
                        return ScheduleSync.syncSchedule(UpdateService.this, tracks);
                    }
                })
                .map(new Func1<Boolean, Void>() {
                    @Override
                    public Void call(Boolean aBoolean) {
                        // Listeners are told the data changed only when the flag is already set;
                        // once this map has run, the next line has set it, so later passes
                        // broadcast unless the flag is cleared elsewhere.
                        if (apiClient.isLoading()) {
                            notifyDataChanged();
                        }
                        apiClient.setLoading(true);
                        // The time of this successful sync becomes the new last-modified date.
                        ProfsoApplication.getInstance().setLastModifiedDate(Calendar.getInstance().getTimeInMillis());
                        // Both steps read the events back from the database, so they come after
                        // the sync result has arrived.
                        scheduleUpcomingEvents();
                        rescheduleActiveEvents();
                        // map has to return something, and null is the only value of Void.
                        return null;
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // A failure of the request, the sync or the map step is retried after the
                        // same 30 minutes, so the updates go on.
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                // When this timer fires, retryWhen resubscribes to everything
                                // above it, so a fresh request and a fresh repeat loop start.
                                return Observable.timer(1800000L, TimeUnit.MILLISECONDS);
                            }
                        });
                    }
                })
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Adding the subscription lets onDestroy stop the repeat and retry timers.
        subscriptions.add(subscription);
    }

    /**
     * Each delay is measured from now. For example, with a start of 10:00, a duration of 45 and a
     * current time of 09:30, the start broadcast goes out at 10:00:01, about 1801000 ms away, and
     * the end broadcast at 10:45:01, about 2701000 ms away. A start time already past gives a
     * negative delay, which Handler treats as zero, so that broadcast is sent at once.
     */
    private void scheduleEventBroadcasts(Event event) {
        Calendar start = Calendar.getInstance();
        start.setTime(event.getStartTime());
        start.set(Calendar.SECOND, 1);

        Calendar end = Calendar.getInstance();
        end.setTime(start.getTime());
        end.add(Calendar.MINUTE, event.getDuration());

        long newStartAlarm = start.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
        long newEndAlarm = end.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        // Copied into a final local so the Runnables capture only the id and not the Event object.
        final long eventId = event.getId();

        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(".receiver.ACTION_NOTIFY_START_EVENT");
                // Receivers tell which event this is by the EVENT_ID long extra; the end broadcast
                // carries the same extra.
                intent.putExtra("EVENT_ID", eventId);
                sendBroadcast(intent);
            }
        }, newStartAlarm);

        endHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(".receiver.ACTION_NOTIFY_END_EVENT");
                intent.putExtra("EVENT_ID", eventId);
                sendBroadcast(intent);
            }
        }, newEndAlarm);
    }

    /**
     * Runs once, at creation, with a new ApiClient rather than the field, keyed by the device's
     * ANDROID_ID. Saving runs on the main thread because observeOn comes before map; only true
     * results pass the filter, and neither handler acts on them.
     */
    private void loadEventRatings() {
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Subscription subscription = new ApiClient().getRatings(deviceId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<EventRatingJson>, Boolean>() {
                    @Override
                    public Boolean call(List<EventRatingJson> ratingJsons) {
                        return ScheduleSync.saveEventRatings(ratingJsons);
                    }
                })
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * The pending before-event alarm is cancelled before any reminder is posted. A reminder is
     * then scheduled for each favorite event that has a start time, an id other than -1 and a
     * start later than now, so events already under way get none.
     */
    private void scheduleUpcomingEvents() {
        ReminderNotifier.cancelBeforeEventAlarm(this);
        Subscription subscription = new EventRepositoryImpl(Realm.getDefaultInstance())
                .getFavoriteEvents()
                .flatMap(new Func1<RealmResults<Event>, Observable<Event>>() {
                    @Override
                    public Observable<Event> call(RealmResults<Event> eventRealmResults) {
                        return Observable.from(eventRealmResults);
                    }
                })
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        return event.getStartTime() != null;
                    }
                })
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        return event.getId() != -1L;
                    }
                })
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        return event.getStartTime().getTime() > System.currentTimeMillis();
                    }
                })
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        ReminderNotifier.scheduleReminder(UpdateService.this, event);
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Queues start and end broadcasts for every stored event that has a start time and whose start
     * plus duration minutes is still in the future. Events already running are included; for
     * example, a start of 10:00 with a duration of 90 and a current time of 11:00 is kept, and its
     * start broadcast fires at once.
     */
    private void rescheduleActiveEvents() {
        Subscription subscription = new EventRepositoryImpl(Realm.getDefaultInstance())
                .getAllEvents()
                .flatMap(new Func1<RealmResults<Event>, Observable<Event>>() {
                    @Override
                    public Observable<Event> call(RealmResults<Event> events) {
                        // Clearing both Handlers here, once per emitted result set, makes each
                        // emission replace all queued broadcasts instead of adding duplicates.
                        cancelEventCallbacks();
                        return Observable.from(events);
                    }
                })
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        return event.getStartTime() != null;
                    }
                })
                .filter(new Func1<Event, Boolean>() {
                    @Override
                    public Boolean call(Event event) {
                        Calendar end = Calendar.getInstance();
                        end.setTime(event.getStartTime());
                        end.add(Calendar.MINUTE, event.getDuration());

                        // This end is computed from the stored start, without the second set to 1
                        // that scheduleEventBroadcasts applies.
                        return end.getTimeInMillis() > System.currentTimeMillis();
                    }
                })
                .subscribe(new Action1<Event>() {
                    @Override
                    public void call(Event event) {
                        scheduleEventBroadcasts(event);
                    }
                });

        subscriptions.add(subscription);
    }

    private void cancelEventCallbacks() {
        // A null token removes every pending callback and message on that Handler.
        startHandler.removeCallbacksAndMessages(null);
        endHandler.removeCallbacksAndMessages(null);
    }

    private void notifyDataChanged() {
        // Sent only from the map step in scheduleUpdates, after a sync that found the loading flag
        // set.
        sendBroadcast(new Intent("ru.fenvalin.secr.data.service.ACTION_CHANGE_DATA_EVENTS"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Prepare all resources required for scheduling
        apiClient = new ApiClient();
        // A Handler built without a Looper binds to the creating thread's Looper; onCreate runs on
        // the main thread, so the broadcasts are sent from there.
        startHandler = new Handler();
        endHandler = new Handler();
        // All four fields must exist before the next two calls, which use apiClient and
        // subscriptions directly and the Handlers through rescheduleActiveEvents.
        subscriptions = new CompositeSubscription();

        scheduleUpdates();
        loadEventRatings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Chains are stopped first so no later sync can queue new callbacks, and only then are the
        // queued ones removed.
        subscriptions.unsubscribe();
        cancelEventCallbacks();
        startHandler = null;
        endHandler = null;
    }

    public class LocalBinder extends Binder {

    }
}
