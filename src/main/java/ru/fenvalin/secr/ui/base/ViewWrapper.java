package ru.fenvalin.secr.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Wraps the root view of a screen and gives its context and resources.
 */
public abstract class ViewWrapper {

    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public Resources getResources() {
        return view.getResources();
    }
}
