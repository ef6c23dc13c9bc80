package ru.fenvalin.secr;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user reads on the app's screens: list rows, the open screen and its toolbar.
 */
final class EventRows {

    private EventRows() {
    }

    /**
     * Rows of the event list under root, each as "title: speaker, speaker".
     */
    static List<String> rows(View root) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = root == null ? null : (RecyclerView) root.findViewById(R.id.rc_events);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder text = new StringBuilder(title(row).getText()).append(":");
            ViewGroup speakers = (ViewGroup) row.findViewById(R.id.container_speakers);
            for (int j = 0; j < speakers.getChildCount(); j++) {
                text.append(j == 0 ? " " : ", ")
                        .append(((TextView) speakers.getChildAt(j).findViewById(android.R.id.text1)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    static TextView title(View row) {
        return (TextView) row.findViewById(R.id.txt_title);
    }

    /**
     * The page of the track pager at position: 0 the current events, then one a track.
     */
    static View page(Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_container);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return page.getView();
    }

    static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    static Toolbar toolbar(Activity activity) {
        return (Toolbar) activity.findViewById(R.id.toolbar_about_app);
    }
}
