/*
 * Shows a screen with a collapsing app bar whose logo opacity and toolbar color follow the
 * collapse. Each offset change becomes a progress from 0 (expanded) to 1 (collapsed). The logo
 * fades by that amount, and the toolbar moves along a gray scale from black to white, set through
 * the host's MainView.
 */
package ru.fenvalin.secr.ui.screens;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.ui.rating2.MainView;

public class AboutAppFragment extends Fragment {

    private MainView mainView;

    /**
     * Maps progress 0..1 to a gray from black to white. For example, 0.5 gives 255 * 0.5 = 127.5,
     * truncated to 127 for all three channels.
     */
    private int grayColor(float progress) {
        final short grayColor = (short) (255 * progress);
        return Color.rgb(grayColor, grayColor, grayColor);
    }

    public static Fragment newInstance() {
        final Fragment fragment = new AboutAppFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void updateToolbar(Toolbar toolbar, float progress) {
        final int toolbarColor = grayColor(progress);
        mainView.setToolbarColor(toolbar, toolbarColor);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_about_app, container, false);
        final Toolbar toolbar = (Toolbar) fragmentView.findViewById(R.id.toolbar_about_app);
        final View iconImage = fragmentView.findViewById(R.id.iv_logo);
        final AppBarLayout appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.app_bar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    int totalScrollRange = appBarLayout.getTotalScrollRange();

                    // verticalOffset is 0 when expanded and negative while collapsing. With a
                    // scroll range of 200, an offset of -50 gives progress 0.25, logo alpha 0.75
                    // and gray 63.
                    float progress = Math.abs((float) verticalOffset / totalScrollRange);
                    if (iconImage != null) {
                        iconImage.setAlpha(1 - progress);
                    }
                    if (toolbar != null) {
                        updateToolbar(toolbar, progress);
                    }
                }
            });
        }
        // Sets the starting color before any scroll event. This is guarded because updateToolbar
        // uses mainView without a check, and mainView is null when the host is not a MainView.
        if (mainView != null) {
            updateToolbar(toolbar, 0f);
        }
        return fragmentView;
    }
}
