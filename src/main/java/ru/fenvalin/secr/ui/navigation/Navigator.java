/*
 * Starts the app's screens and the system share sheet from one stored Context; every method builds
 * an Intent and hands it to that context.
 */
package ru.fenvalin.secr.ui.navigation;

import android.content.Context;
import android.content.Intent;

import ru.fenvalin.secr.ProfsoApplication;
import ru.fenvalin.secr.ui.activity.EventDetailActivity;
import ru.fenvalin.secr.ui.activity.MainActivity;

public class Navigator {
    private final Context context;

    public Navigator(Context context) {
        this.context = context;
    }

    private void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    public void openMain(){
        Intent intent = new Intent(context, MainActivity.class);
        // The new-task flag lets this start from a Context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openEventDetail(long id, int color) {
        // No new-task flag is added here, so the stored context must be able to start activities
        // without one.
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("EVENT_ID", id);
        intent.putExtra("EXTRA_COLOR", color);
        startActivity(intent);
    }

    public void shareText(final String subject, final String body) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // A null chooser title leaves the system default; the share is reported as soon as the
        // chooser is launched, whether or not a target is picked.
        startActivity(Intent.createChooser(intent, null));
        ProfsoApplication.reportShareEvent(context);
    }
}
