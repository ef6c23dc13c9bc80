/*
 * Builds a dashboard screen through a DashboardPresenter and turns its callbacks into navigation:
 * onTimeChanged opens an event's detail, and onCancel starts a share of the app's text. onAttach
 * casts the host activity to MainView. When the cast works, onCreateView gives the host the
 * screen's toolbar; a host that is not a MainView is only logged, and the screen still builds.
 */
package ru.fenvalin.secr.ui.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.base.PresenterFragment;
import ru.fenvalin.secr.ui.navigation.Navigator;
import ru.fenvalin.secr.ui.presenter.DashboardPresenter;
import ru.fenvalin.secr.ui.rating2.MainView;
import ru.fenvalin.secr.ui.rating2.SessionTimeListener;

public class FavoriteFragment extends PresenterFragment<DashboardPresenter> implements SessionTimeListener {

    public static final String TAG = FavoriteFragment.class.getSimpleName();
    private Navigator actions;
    /**
     * Null when the host does not implement MainView, so every use is guarded.
     */
    private MainView mainView;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actions = new Navigator(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_favorite, container, false);
        if (mainView != null) {
            Toolbar toolbar = (Toolbar) layoutView.findViewById(R.id.toolbar_about_app);
            mainView.setToolbar(toolbar);
        }
        // This view class is the one in ui.screen, written out in full because its simple name
        // clashes with the imported rating2.MainView.
        setPresenter(new DashboardPresenter(new ru.fenvalin.secr.ui.screen.MainView(layoutView), this));
        return layoutView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                mainView = (MainView) activity;
            } catch (ClassCastException e) {
                Log.w("EventApp", activity.toString() + " must implement MainView", e);
            }
        }
    }

    @Override
    public void onCancel() {
        if (actions != null) {
            actions.shareText(getString(R.string.app_name), getString(R.string.text_share));
        }
    }

    @Override
    public void onTimeChanged(long eventId, int color) {
        if (actions != null) {
            actions.openEventDetail(eventId, color);
        }
    }
}
