/*
 * Handles push messages in the background. onReceive parses the "custom" JSON string from the
 * intent's data bundle and, when its "a" object sets update to "tracks", calls syncTracks.
 * syncTracks requests the tracks changed since the stored last-modified time on the computation
 * scheduler, then merges the result through ScheduleSync on the main thread. After that it may
 * broadcast a data-changed intent and stores the current time as the new last-modified mark.
 */
package ru.fenvalin.secr.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.Calendar;

import org.json.JSONObject;

import ru.fenvalin.secr.ProfsoApplication;
import ru.fenvalin.secr.data.ApiClient;
import ru.fenvalin.secr.data.json.TracksJson;
import ru.fenvalin.secr.util.ScheduleSync;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OneSignalBackgroundDataReceiver extends WakefulBroadcastReceiver {

    private void syncTracks(final Context context) {
        final ApiClient api = new ApiClient();
        // A push announces changed data, so its sync counts as a later one and is broadcast.
        api.setLoading(true);

        api
            .getTracksSince(
                ProfsoApplication.getInstance().getLastModifiedDate())
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(new Func1<TracksJson, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(TracksJson json) {
                    return ScheduleSync.syncSchedule(context, json);
                }
            })
            .map(new Func1<Boolean, Void>() {
                @Override
                public Void call(Boolean synced) {
                    // The flag was set true before the request, and while it is still set,
                    // listeners are told about the new data through the broadcast.
                    if (api.isLoading()) {
                        broadcastDataChanged(context);
                    }

                    api.setLoading(true);

                    // cache current last-modified time
                    ProfsoApplication.getInstance().setLastModifiedDate(Calendar.getInstance().getTimeInMillis());
                    // Nothing downstream uses this value; the step runs only for its side effects.
                    return null;
                }
            })
            .subscribe(Actions.empty(), new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed request or sync keeps the stored schedule until the next sync.
                }
            });
    }

    private void broadcastDataChanged(Context context) {
        context.sendBroadcast(new Intent("ru.fenvalin.secr.data.service.ACTION_CHANGE_DATA_EVENTS"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getBundleExtra("data");
        try {
            // If the data bundle or its "custom" string is missing, or the JSON is malformed, the
            // exception is caught below and only printed, so the push is ignored.
            JSONObject customJson = new JSONObject(data.getString("custom"));

            if (customJson.has("a")) {
                JSONObject additionalDataJSON = customJson.getJSONObject("a");
                if (additionalDataJSON.has("update")) {
                    // Only the value "tracks" starts any work; other update values fall through
                    // the switch.
                    switch (additionalDataJSON.getString("update")) {
                        case "tracks":
                            syncTracks(context);
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
