/*
 * Lists the sections as a legend, with one row per section showing its name and a color swatch
 * parsed from the section's color string. The results passed to the constructor go through
 * setData, which with autoUpdate also attaches the change listener, so the rows refresh when the
 * results change.
 */
package ru.fenvalin.secr.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.RealmResults;

import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Section;

public class LegendAdapter extends RealmRecyclerAdapter<Section, RecyclerView.ViewHolder> {

    LayoutInflater inflater;

    public LegendAdapter(Context context, RealmResults<Section> data, boolean autoUpdate) {
        super(context, autoUpdate);

        inflater = LayoutInflater.from(context);

        setData(data);
    }

    @Override
    public int getItemCount() {
        // As in the base class, null data gives zero rows.
        return data != null ? data.size() : 0;
    }

    public LegendViewHolder createLegendViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_legend, null, false);
        return new LegendViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLegendViewHolder((LegendViewHolder)holder, position);
    }

    public void bindLegendViewHolder(LegendViewHolder holder, int position) {
        Section section = data.get(position);
        if (section != null) {
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for others, so a single unreadable color makes this bind
            // fail.
            int color = Color.parseColor(section.getColor());
            // Both setters return the holder, which allows this chained call.
            holder.setName(section.getName())
                    .setColor(color);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLegendViewHolder(parent, viewType);
    }

    class LegendViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final View colorView;

        public LegendViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            colorView = itemView.findViewById(R.id.view_color);
        }

        public LegendViewHolder setName(String name) {
            if (nameView != null) {
                nameView.setText(name);
            }
            return this;
        }

        public LegendViewHolder setColor(int color) {
            colorView.setBackgroundColor(color);
            return this;
        }

    }
}
