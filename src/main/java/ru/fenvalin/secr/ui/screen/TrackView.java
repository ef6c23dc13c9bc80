/*
 * Builds a tabbed track screen: a ViewPager of per-track pages from a TrackPagerAdapter, tabs
 * bound to that pager, and a toolbar whose share and legend items are forwarded to a
 * TrackListener. The legend is a long, centred Toast holding a RecyclerView of sections.
 * setSections fills it and showLegend displays it. onLegend only notifies the listener; the toast
 * appears only when showLegend is called.
 */
package ru.fenvalin.secr.ui.screen;

import android.app.FragmentManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.RealmResults;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.ui.adapter.LegendAdapter;
import ru.fenvalin.secr.ui.adapter.TrackPagerAdapter;
import ru.fenvalin.secr.ui.base.ViewWrapper;

public class TrackView extends ViewWrapper {

    private final FragmentManager fragmentManager;

    private final Toolbar toolbar;
    private TrackListener listener;
    private final TextView emptyView;
    private final TabLayout tabLayout;
    private final ViewPager pager;
    private TrackPagerAdapter adapter;
    private final ProgressBar progressBar;

    private final LegendAdapter legendAdapter;

    private final Toast legendToast;

    private final Toolbar.OnMenuItemClickListener toolbarListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Both handled items return true; other ids, or no listener, return false and leave
            // the tap unhandled.
            boolean result = false;
            if (listener != null) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        listener.onShare();
                        result = true;
                        break;
                    case R.id.action_legend:
                        listener.onLegend();
                        result = true;
                        break;
                }
            }

            return result;
        }
    };

    public TrackView(FragmentManager fragmentManager, View rootView, ViewGroup container) {
        super(rootView);
        this.fragmentManager = fragmentManager;

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_about_app);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager_container);
        emptyView = (TextView) rootView.findViewById(R.id.txt_empty);
        progressBar = (ProgressBar) rootView.findViewById(R.id.prb_load);
        // The legend adapter starts with null data and is filled later by setSections.
        legendAdapter = new LegendAdapter(getContext(), null, false);

        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_track);
            toolbar.setOnMenuItemClickListener(toolbarListener);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against the container only for layout params; the view is attached to the
        // toast, not to the container.
        View toastView = inflater.inflate(R.layout.toast_legend, container, false);


        // The toast is built once here and reused on every showLegend call, so the same view and
        // adapter show the latest sections.
        legendToast = new Toast(getContext());
        legendToast.setView(toastView);
        legendToast.setDuration(Toast.LENGTH_LONG);
        legendToast.setGravity(Gravity.CENTER, 0, 0);

        RecyclerView legendList = (RecyclerView) toastView.findViewById(R.id.list_legend);

        if (legendList != null) {
            legendList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            legendList.setAdapter(legendAdapter);
        }
    }

    public void setTracks(RealmResults<Track> tracks) {

        // The first call creates the pager adapter with these tracks and attaches it to the pager.
        // Later calls pass the new results to setData on the same adapter.
        if (adapter == null) {
            adapter = new TrackPagerAdapter(fragmentManager, getResources(), tracks, false);
            adapter.setEmptyView(emptyView);

            if (pager != null) {
                // Keeps up to three pages on each side of the current one alive, so switching to
                // nearby tabs does not rebuild them.
                pager.setOffscreenPageLimit(3);
                pager.setAdapter(adapter);
            }
        } else {
            adapter.setData(tracks);
        }

        if (tabLayout != null && pager != null) {
            // Runs on every call, so the tabs are rebuilt from the adapter's page titles after the
            // data changes.
            tabLayout.setupWithViewPager(pager);
        }
    }

    public void setListener(TrackListener listener) {
        this.listener = listener;
    }

    public void setSections(RealmResults<Section> data) {
        if (legendAdapter != null) {
            legendAdapter.setData(data);
        }
    }

    public void showLegend() {
        if (legendToast != null) {
            // Each call shows the toast for the long duration, centred on screen.
            legendToast.show();
        }
    }

    public interface TrackListener {
        void onShare();

        void onLegend();
    }

}
