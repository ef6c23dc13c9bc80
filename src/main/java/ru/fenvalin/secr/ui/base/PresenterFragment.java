package ru.fenvalin.secr.ui.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Fragment that hands its lifecycle to the presenter set in onCreateView and loads it once the
 * view exists.
 */
public abstract class PresenterFragment<P extends BasePresenter> extends Fragment {

    private P presenter;

    protected void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.load();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
