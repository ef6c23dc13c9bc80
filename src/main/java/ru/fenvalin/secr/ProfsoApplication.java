/*
 * Application class that sets up multidex, OneSignal push handling, Realm, the update service and
 * YandexMetrica analytics at start. It also handles push notifications that the user opens. The
 * constructor stores the instance in a static field for getInstance. It offers helpers to report
 * share and favorite events to YandexMetrica, and to read and write a last-modified timestamp kept
 * under one key in default shared preferences.
 */
package ru.fenvalin.secr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.data.realm.RealmConfigurator;
import ru.fenvalin.secr.notification.RecommendationNotifier;
import ru.fenvalin.secr.service.UpdateService;

public class ProfsoApplication extends android.support.multidex.MultiDexApplication implements OneSignal.NotificationOpenedHandler {

    /**
     * Assigned in the constructor, so it stays null until the system creates the application
     * object.
     */
    private static ProfsoApplication instance;

    public ProfsoApplication() {
        instance = this;
    }

    public static ProfsoApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext must run first so the base context is attached before
        // MultiDex.install(this) receives this.
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    public static void reportShareEvent(Context context) {
        YandexMetrica.reportEvent(context.getString(R.string.category_share_content));
    }

    public static void reportFavoriteEvent(Context context, Event event, boolean addToFavorite) {
        Map<String, Object> attributes = new HashMap<>();
        // The event title is the attribute key and the localized add or remove string is its
        // value; the map holds this single entry.
        attributes.put(event.getTitle(), addToFavorite ? context.getString(R.string.action_add) : context.getString(R.string.action_remove));
        YandexMetrica.reportEvent(context.getString(R.string.category_favorite), attributes);
    }

    public long getLastModifiedDate() {
        // Returns 0 when no timestamp has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(this).getLong("last_modified_date", 0);
    }

    public void setLastModifiedDate(long value) {
        // apply() writes to disk asynchronously, while the in-memory preferences see the new value
        // at once.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("last_modified_date", value).apply();
    }


    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        // Используем данные уведомления
        JSONObject data = result.notification.payload.additionalData;
        boolean isAppInFocus = result.notification.isAppInFocus;
        String message = result.notification.payload.body;
        Intent intent;
        try {
            intent = new Intent();
            // The title stays empty when the payload has no "title" key, and the intent stays
            // blank unless a "launchURL" is present.
            String title = "";
            if (data.has("title")) {
                title = data.getString("title");
            }
            if (data.has("update")) {
                // Stopping before starting restarts the update service even when it is already
                // running.
                stopService(new Intent(this, UpdateService.class));
                startService(new Intent(this, UpdateService.class));
            }
            if (data.has("launchURL")) {
                String link = data.getString("launchURL");
                if (!link.startsWith("http://") && !link.startsWith("https://"))
                    link = "http://" + link;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }
            // A local notification is shown only while the app is in focus, and it is posted with
            // -1 as both its notification id and its request code.
            if (isAppInFocus)
                RecommendationNotifier.showRecommendation(this, title, message, -1, intent);
        } catch (JSONException e) {
            // A JSONException from getString stops the handling here. Steps that already ran, such
            // as restarting the service, are not undone.
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        android.support.multidex.MultiDex.install(this);

        // Настраиваем обработчик сообщений и вывод уведомлений для OneSignal
        OneSignal.startInit(this)
            .setNotificationOpenedHandler(this)
            .init();

        RealmConfigurator.initRealm(getApplicationContext());
        // Same stop-then-start as for an "update" push, so each launch restarts the update
        // service.
        stopService(new Intent(this, UpdateService.class));
        startService(new Intent(this, UpdateService.class));
        // создание объекта YandexMetrica
        YandexMetrica.activate(getApplicationContext(), getString(R.string.yandex_metrica_api));
        // включает автоматический трекинг переходов между Activity
        YandexMetrica.enableActivityAutoTracking(this);
    }
}
