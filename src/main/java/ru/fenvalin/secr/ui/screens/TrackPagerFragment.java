/*
 * Shows a track pager screen through a TrackListPresenter, and on a reload callback shares the
 * app's text and reports the share. onAttach casts the host to MainView. When the cast works,
 * onCreateView gives the host the toolbar; a host that is not a MainView is only logged, and the
 * screen still builds.
 */
package ru.fenvalin.secr.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.fenvalin.secr.ProfsoApplication;
import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.base.PresenterFragment;
import ru.fenvalin.secr.ui.navigation.Navigator;
import ru.fenvalin.secr.ui.presenter.TrackListPresenter;
import ru.fenvalin.secr.ui.rating2.MainView;
import ru.fenvalin.secr.ui.rating2.ReloadListener;
import ru.fenvalin.secr.ui.screen.TrackView;

public class TrackPagerFragment extends PresenterFragment<TrackListPresenter> implements ReloadListener {

    public static final String TAG = TrackPagerFragment.class.getSimpleName();

    private Navigator actions;
    private MainView mainView;

    public static TrackPagerFragment newInstance() {
        return new TrackPagerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mainView = (MainView) activity;
        } catch (ClassCastException e) {
            Log.w("EventApp", activity.toString() + " must implement MainView", e);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actions = new Navigator(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_track_pager, container, false);
        if (mainView != null) {
            Toolbar toolbar = (Toolbar) layoutView.findViewById(R.id.toolbar_about_app);
            mainView.setToolbar(toolbar);
        }
        // TrackView receives this fragment's host fragment manager, the inflated layout and the
        // container, and this fragment is passed as the presenter's ReloadListener.
        setPresenter(new TrackListPresenter(new TrackView(getFragmentManager(), layoutView, container), this));
        return layoutView;
    }

    @Override
    public void onReload() {
        if (actions != null) {
            actions.shareText(getString(R.string.app_name), getString(R.string.text_share));
            ProfsoApplication.reportShareEvent(getActivity());
        }
    }
}
