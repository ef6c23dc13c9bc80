/*
 * Builds a pager with a fixed first page of current events, followed by one page per track in the
 * order of the results, each titled with the track's name.
 */
package ru.fenvalin.secr.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.util.Log;

import io.realm.RealmResults;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.ui.screens.EventFragment;
import ru.fenvalin.secr.ui.screens.TrackEventFragment;

public class TrackPagerAdapter extends RealmFragmentAdapter<Track> {

    private final Resources resources;

    public TrackPagerAdapter(FragmentManager fm, Resources resources,
                             RealmResults<Track> dataSet, boolean autoUpdate) {
        super(fm, dataSet, autoUpdate);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return EventFragment.newInstance();
        } else {
            // The fixed first page shifts the indexes by one. For example, with three tracks the
            // count is 4, and position 2 opens the track at index 1.
            return TrackEventFragment.newInstance(data.get(position - 1).getId());
        }
    }

    @Override
    public int getCount() {
        // Overrides the base count, so there is always at least one page even with null data.
        return data != null ? (1 + data.size()) : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        if (position == 0) {
            title = resources.getString(R.string.title_event_current);
        } else {
            // Any error while reading the track, such as a position beyond the current results or
            // null data, is logged and gives an empty title.
            try {
                title = data.get(position - 1).getName();
            } catch (Exception e) {
                Log.w("SECR", "Position = " + position, e);
                title = "";
            }
        }

        return title;
    }
}
