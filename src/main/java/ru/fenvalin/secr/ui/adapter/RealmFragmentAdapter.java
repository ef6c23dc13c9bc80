/*
 * Base for a FragmentStatePagerAdapter whose pages come from RealmResults, with the page count
 * following the size of the results. With autoUpdate, a change listener on the current results
 * calls notifyDataSetChanged, which this class extends so that it also refreshes an optional empty
 * view. setData moves the listener from the old results to the new ones.
 */
package ru.fenvalin.secr.ui.adapter;

import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.View;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

public abstract class RealmFragmentAdapter<TRealm extends RealmModel> extends FragmentStatePagerAdapter {

    protected RealmResults<TRealm> data;
    private final RealmChangeListener changeListener;
    private View emptyView;

    public RealmFragmentAdapter(FragmentManager fm, RealmResults<TRealm> dataSet, boolean autoUpdate) {
        super(fm);

        this.data = dataSet;

        changeListener = autoUpdate ? new ChangeListener() : null;
        // Attached here directly, because the constructor does not go through setData.
        if (changeListener != null && data != null) {
            data.addChangeListener(changeListener);
        }

        // emptyView is still null at this point, so this call changes nothing.
        updateEmptyView();
    }

    public void setData(RealmResults<TRealm> data) {
        if (changeListener != null) {
            if (this.data != null) {
                this.data.removeChangeListener(changeListener);
            }

            if (data != null) {
                data.addChangeListener(changeListener);
            }
        }

        this.data = data;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (data != null ? data.size() : 0);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateEmptyView();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    protected void updateEmptyView() {
        if (emptyView != null) {
            // getCount can be overridden, so a subclass decides this check. TrackPagerAdapter
            // always counts at least one page, which keeps the empty view hidden.
            if (getCount() >= 1) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ChangeListener implements RealmChangeListener {
        @Override
        public void onChange(Object element) {
            notifyDataSetChanged();
        }
    }
}
