/*
 * Shows Realm events as RecyclerView rows, grouped by day through the StickyHeaderAdapter methods
 * getHeaderId, createHeaderViewHolder and bindHeaderViewHolder. Each row shows the title, the
 * start and end times, a track name when allowed, a section color bar and the speakers. Tracks and
 * sections are lookup lists set apart from the events and matched by id at bind time. One event id
 * can be marked as selected, which switches its row to the active text colors, and a tap reports
 * the event and its color to the listener. Changing the events, tracks, sections or selection
 * rebinds every row.
 */
package ru.fenvalin.secr.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import io.realm.RealmResults;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.fenvalin.secr.ImageLoader;
import ru.fenvalin.secr.R;
import ru.fenvalin.secr.domain.model.Event;
import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Speaker;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.ui.decoration.StickyHeaderAdapter;
import ru.fenvalin.secr.util.DateUtils;

public class EventsAdapter extends RealmRecyclerAdapter<Event, RecyclerView.ViewHolder>
        implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Formats times as 24-hour hours and minutes, for example 14:05, in the default locale taken
     * when the class loads; all rows share this one instance.
     */
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private List<Track> tracks;
    private List<Section> sections;
    private OnEventClickListener listener;
    /**
     * -1 means no row is highlighted, provided no event has the id -1.
     */
    private long selectedEventId = -1L;

    /**
     * When false, the track name stays hidden on every row, even if a matching track exists.
     */
    private boolean showTrackTitle;

    public EventsAdapter(Context context, boolean autoUpdate, boolean showTrackTitle) {
        super(context, autoUpdate);
        this.showTrackTitle = showTrackTitle;
    }

    /**
     * A linear scan that returns the index of the first event with this id, or -1 when there is no
     * data or no match.
     */
    public int getPositionForEvent(long eventId) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == eventId) {
                    return i;
                }
            }
        }

        return -1;
    }

    public HeaderViewHolder createDateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent without attaching it gives the header the parent's layout
        // params; RecyclerView attaches the view itself.
        return new HeaderViewHolder(inflater.inflate(R.layout.item_header, parent, false));
    }

    public EventViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);
        return new EventViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created by onCreateViewHolder is an EventViewHolder, so this cast holds;
        // header holders are bound through bindHeaderViewHolder instead.
        bindEventViewHolder((EventViewHolder)holder, position);
    }

    public void setEvents(List<Event> events) {
        // The cast needs a RealmResults, and any other List throws ClassCastException here; null
        // clears the rows.
        setData((RealmResults<Event>) events);
    }

    public void clear() {
        // Null data gives zero rows and, through setData, shows the empty view if one is set.
        setData(null);
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    public void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        // The header shows the day of the event at this position; a null entry leaves the header
        // text as it was.
        Event event = data.get(position);
        if (event != null) {
            holder.setDate(event.getStartTime());
        }
    }

    public void bindEventViewHolder(EventViewHolder holder, int position) {
        Event event = data.get(position);
        if (event != null) {
            holder.bindEvent(event);
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return createDateHeaderViewHolder(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);
    }

    public void setSelectedEventId(long selectedEventId) {
        this.selectedEventId = selectedEventId;
        // Rebinds every row, so both the previously selected row and the new one change colors.
        notifyDataSetChanged();
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
        // Track names are looked up during bind, so all rows must be bound again to show the new
        // list.
        notifyDataSetChanged();
    }

    @Override
    public long getHeaderId(int position) {
        Event event = data.get(position);

        // Rows share a header exactly when DateUtils.formatDayMonth yields the same text; distinct texts
        // with equal hash codes would also share one.
        return DateUtils.formatDayMonth(event.getStartTime()).hashCode();
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((HeaderViewHolder)holder, position);
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
        // Section colors are looked up during bind, so all rows are bound again.
        notifyDataSetChanged();
    }

    public interface OnEventClickListener {

        void onEventClick(Event event, int color);

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
        }

        /**
         * Returns the holder so calls can be chained.
         */
        public HeaderViewHolder setDate(Date date) {
            titleView.setText(DateUtils.formatDayMonth(date));
            return this;
        }

    }

    class EventViewHolder extends RecyclerView.ViewHolder {

        private final TextView trackTitleView;
        private final View sectionView;
        private final TextView titleView;
        private final LinearLayout speakersContainer;
        private final TextView startTimeView;
        private final TextView endTimeView;
        private LayoutInflater inflater;
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read at click time, so it follows items that moved since
                    // bind; a row whose position is not known yet ignores the tap. The color is
                    // the one from the last bind.
                    listener.onEventClick(data.get(getAdapterPosition()), color);
                }
            }
        };
        /**
         * Written by bindEvent and read by clickListener when the row is tapped.
         */
        private int color;

        public EventViewHolder(View itemView) {
            super(itemView);

            trackTitleView = (TextView) itemView.findViewById(R.id.txt_title_track);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            speakersContainer = (LinearLayout) itemView.findViewById(R.id.container_speakers);
            startTimeView = (TextView) itemView.findViewById(R.id.txt_start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.txt_end_time);
            sectionView = itemView.findViewById(R.id.view_section);

            // Kept so that every bind can inflate one view per speaker.
            inflater = LayoutInflater.from(itemView.getContext());

            itemView.setOnClickListener(clickListener);
        }

        /**
         * The view is hidden first and shown only for a title that is not blank and only when
         * showTrackTitle is true. Passing null therefore hides it, which bindEvent relies on to
         * reset a recycled row.
         */
        public void setTrackTitle(String title) {
            if (trackTitleView != null) {
                this.trackTitleView.setVisibility(View.GONE);

                if (title != null && !title.trim().isEmpty()) {
                    if (showTrackTitle) {
                        this.trackTitleView.setText(title);
                        this.trackTitleView.setVisibility(View.VISIBLE);
                    } else {
                        this.trackTitleView.setVisibility(View.GONE);
                    }
                }
            }
        }

        public void setTitle(String title) {
            if (titleView != null) {
                // The title is parsed as HTML, so any markup in it is shown as formatting.
                titleView.setText(Html.fromHtml(title));
            }
        }

        public void setStartTime(String startTime) {
            if (startTimeView != null) {
                startTimeView.setText(startTime);
            }
        }

        public void setSpeakers(List<Speaker> speakers) {
        }

        public void bindEvent(Event e) {
            setTitle(e.getTitle());

            setSpeakers(e.getSpeackers());

            // Cleared first, so a row without a start time keeps no times from its previous use.
            startTimeView.setText(null);
            endTimeView.setText(null);
            if (e.getStartTime() != null) {
                setStartTime(TIME_FORMAT.format(e.getStartTime()));
            }
            // Reset to hidden; the track lookup below shows the title again when a track matches.
            setTrackTitle(null);

            // The end time is the start plus duration minutes, shown after the text_duration
            // string. For example, a start of 14:30 with a duration of 45 shows 15:15 as the end.
            // A row without a start time shows neither time.
            if (e.getStartTime() != null) {
                Calendar end = Calendar.getInstance();
                end.setTime(e.getStartTime());
                end.add(Calendar.MINUTE, e.getDuration());

                startTimeView.setText(TIME_FORMAT.format(e.getStartTime()));
                endTimeView.setText(String.format("%s %s",
                        getContext().getString(R.string.text_duration),
                        TIME_FORMAT.format(end.getTime())));

            }

            // The first track whose id equals the event's track id supplies the name; with no
            // tracks set or no match, the name stays hidden.
            if (tracks != null) {
                for (Track t : tracks) {
                    if (t.getId() == e.getTrackId()) {
                        setTrackTitle(t.getName());
                        break;
                    }
                }
            }

            // Starting from the default color keeps a recycled row from holding an earlier
            // section's color. A matching section then overrides it, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            color = ContextCompat.getColor(getContext(), R.color.event_color_default);

            if (sections != null) {
                for (Section s : sections) {
                    if (s.getId() == e.getSectionId()) {
                        color = Color.parseColor(s.getColor());
                        break;
                    }
                }

            }

            sectionView.setBackgroundColor(color);

            // Emptied first because the holder may have been bound to another event with other
            // speakers.
            speakersContainer.removeAllViews();

            for (Speaker speaker : e.getSpeackers()) {
                View v = inflater.inflate(R.layout.item_speaker, speakersContainer, false);

                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                ImageView photoView = (ImageView) v.findViewById(android.R.id.icon);
                textView.setText(speaker.getName());

                Log.d("SECR", "speaker photo url: " + speaker.getPicture());
                // Each photo is loaded into the ImageView of its own newly inflated speaker view,
                // with an optional center crop and a cross-fade.
                ImageLoader.with(getContext())
                        .loadImage(speaker.getPicture())
                        .optionalCenterCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(photoView);

                speakersContainer.addView(v);
            }

            // Both branches set all four text colors, so a recycled row does not keep an earlier
            // highlight.
            if (e.getId() == selectedEventId) {
                applyActiveColors();
            } else {
                applyDefaultColors();
            }
        }

        /**
         * Uses the active color resources; applyDefaultColors does the same with the normal ones.
         */
        public void applyActiveColors() {
            int eventTextPrimary = ContextCompat.getColor(getContext(), R.color.active_event_text_primary_color);
            int eventTextSecondary = ContextCompat.getColor(getContext(), R.color.active_event_text_secondary_color);

            titleView.setTextColor(eventTextPrimary);
            startTimeView.setTextColor(eventTextPrimary);
            endTimeView.setTextColor(eventTextSecondary);
            trackTitleView.setTextColor(eventTextSecondary);
        }

        public void applyDefaultColors() {
            int eventTextPrimary = ContextCompat.getColor(getContext(), R.color.event_text_primary_color);
            int eventTextSecondary = ContextCompat.getColor(getContext(), R.color.event_text_secondary_color);

            titleView.setTextColor(eventTextPrimary);
            startTimeView.setTextColor(eventTextPrimary);
            endTimeView.setTextColor(eventTextSecondary);
            trackTitleView.setTextColor(eventTextSecondary);
        }
    }
}
