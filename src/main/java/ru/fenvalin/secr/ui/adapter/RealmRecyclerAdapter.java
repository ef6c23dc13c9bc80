/*
 * Base RecyclerView adapter over RealmResults, where the row count is the size of the results and
 * null data counts as zero. Data arrives only through setData, which moves the optional change
 * listener to the new results, rebinds all rows and updates the empty view. The listener repeats
 * the last two steps whenever Realm reports a change.
 */
package ru.fenvalin.secr.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

public abstract class RealmRecyclerAdapter<TRealm extends RealmModel, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final RealmChangeListener changeListener;

    protected RealmResults<TRealm> data;

    private View emptyView;

    public RealmRecyclerAdapter(Context context, boolean autoUpdate) {
        this.context = context;

        changeListener = autoUpdate ? new ChangeListener() : null;

        // Neither data nor an empty view exists yet, so this call changes nothing.
        updateEmptyView();
    }

    @Override
    public int getItemCount() {
        return (data != null ? data.size() : 0);
    }

    public void setEmptyView(View view) {
        emptyView = view;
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
        updateEmptyView();
    }

    protected void updateEmptyView() {
        if (emptyView != null) {
            // Reads data directly instead of calling getItemCount, so a subclass that overrides
            // the count does not affect the empty view.
            if (data == null || data.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclass view holders use it to read colors and strings.
     */
    public Context getContext() {
        return context;
    }

    private final class ChangeListener implements RealmChangeListener {

        @Override
        public void onChange(Object element) {
            notifyDataSetChanged();
            updateEmptyView();
        }
    }
}
