package ru.fenvalin.secr.ui.base;

import android.app.Fragment;

/**
 * Fragment that hands its lifecycle to the presenter set in onCreateView and loads it each time
 * the fragment starts (its view exists then), so a return reads the store again.
 */
public abstract class PresenterFragment<P extends BasePresenter> extends Fragment {

    private P presenter;

    protected void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.load();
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
