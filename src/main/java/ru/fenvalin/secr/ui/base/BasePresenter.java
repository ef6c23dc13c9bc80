package ru.fenvalin.secr.ui.base;

/**
 * Presenter of a view wrapper that reports to a listener. The lifecycle methods do nothing here;
 * subclasses override them and call super.
 */
public abstract class BasePresenter<V extends ViewWrapper, L extends Marker> {

    protected final V view;
    protected final L listener;

    public BasePresenter(V view, L listener) {
        this.view = view;
        this.listener = listener;
    }

    public void load() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
