/*
 * Fills an event details screen from an Event and forwards user actions to a DetailsListener.
 * setEvent drives the binding: it renders the speakers, title and HTML description, toggles the
 * favourite menu items, and shows the start time plus duration as a time range with the day and
 * month as the toolbar title. The rating bar swallows all touches. When a finger lifts, it asks
 * the listener for a rating only once the event's end time has passed. Back, favourite menu taps
 * and rating requests all go to the one listener field, which must be set before those taps
 * arrive.
 */
package ru.fenvalin.secr.ui.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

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
import ru.fenvalin.secr.ui.base.ViewWrapper;

public class EventDetailsView extends ViewWrapper {

    private final LinearLayout speakersView;
    private final LinearLayout speakersInfoView;
    private final WebView descriptionView;
    private final TextView titleView;
    private final TextView timeView;
    private final TextView placeView;
    private final RatingBar ratingBar;
    private final TextView sectionView;
    private final View sectionsView;
    private final Toolbar toolbar;
    private final AppBarLayout appBar;
    private DetailsListener listener;
    private Activity activity;


    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBack();
            }
        }
    };

    public EventDetailsView(Activity activity, View view, int statusBarColor) {
        super(view);
        this.activity = activity;
        sectionsView = view.findViewById(R.id.sections);
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar);
        speakersView = (LinearLayout) view.findViewById(R.id.container_speakers);
        speakersInfoView = (LinearLayout) view.findViewById(R.id.container_speakers_info);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_about_app);
        sectionView = (TextView) view.findViewById(R.id.txt_section);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        timeView = (TextView) view.findViewById(R.id.txt_time);
        descriptionView = (WebView) view.findViewById(R.id.txt_description);
        placeView = (TextView) view.findViewById(R.id.txt_place_name);
        ratingBar = (RatingBar) view.findViewById(R.id.rading_bar);

        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_nav_back_white);
            toolbar.inflateMenu(R.menu.menu_event_details);
            toolbar.setNavigationOnClickListener(backClickListener);
        }

        // Tapping the app bar reopens it fully, with animation, from any collapsed state.
        appBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appBar.setExpanded(true, true);
            }
        });

        setStatusColor(statusBarColor);
    }

    public EventDetailsView setEvent(final Event event) {
        // A null event leaves every view as it was and still returns this for chaining.
        if (event != null) {
            setSpeakers(event.getSpeackers());
            setTitle(event.getTitle());
            setDescription(event.getDescription());
            setFavoriteState(event);

            // The calendar becomes the end time (start plus duration in minutes) and is captured
            // by the rating touch handler below. With no start time it stays at the moment
            // setEvent ran, so rating is allowed right away.
            final Calendar calendar = Calendar.getInstance();

            if (event.getStartTime() != null) {
                calendar.setTime(event.getStartTime());
                calendar.add(Calendar.MINUTE, event.getDuration());

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                // For a start of 10:00 and a duration of 45, the text is 10:00, a line break, then
                // the duration label and 10:45.
                String timeText = String.format("%s\n%s %s", dateFormat.format(event.getStartTime()), getContext().getString(R.string.text_duration), dateFormat.format(calendar.getTime()));

                timeView.setText(timeText);

                // The toolbar title is the day number and full month name in the device locale.
                SimpleDateFormat dateMonthFormat = new SimpleDateFormat("dd MMMM", Locale.getDefault());
                String dateText = dateMonthFormat.format(event.getStartTime());
                toolbar.setTitle(dateText);
            }

            // Replaced on every setEvent call, so the end-time check always uses the latest bound
            // event.
            ratingBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (listener != null) {
                            Date now = new Date();
                            // Rating is requested only once the current time reaches the computed
                            // end time; earlier taps are ignored.
                            if (now.getTime() >= calendar.getTime().getTime()) {
                                listener.onRateRequested();
                            }
                        }
                    }

                    // Consuming every touch stops the bar from changing its own stars, so the
                    // shown rating only changes through setRating.
                    return true;
                }
            });

        }

        return this;
    }

    public void setStatusColor(int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the window's status bar always takes the primary dark colour,
            // whatever statusColor is; the argument only paints the sections strip below.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.primary_dark_color));
        }

        sectionsView.setBackgroundColor(statusColor);
    }

    public void setSectionName(String sectionName) {
        if (sectionView != null) {
            // A null or empty name hides the label with GONE, so it takes no space.
            if (!TextUtils.isEmpty(sectionName)) {
                sectionView.setVisibility(View.VISIBLE);
                sectionView.setText(sectionName);
            } else {
                sectionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each speaker adds one row to speakersView and one info row to speakersInfoView. Both are
     * emptied first, and a null list throws.
     */
    public void setSpeakers(final List<Speaker> speakers) {
        final Context context = getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Clearing both containers first keeps repeated calls from stacking duplicate rows.
        speakersView.removeAllViews();
        speakersInfoView.removeAllViews();

        for (Speaker speaker : speakers) {

            // Inflated with the container as parent for layout params but not attached; addView
            // below attaches each row.
            View view = inflater.inflate(R.layout.item_person, speakersView, false);
            View infoView = inflater.inflate(R.layout.item_person_info, speakersInfoView, false);

            final TextView name = (TextView) view.findViewById(android.R.id.text1);
            final TextView nameView = (TextView) infoView.findViewById(android.R.id.text1);
            final TextView work = (TextView) view.findViewById(android.R.id.text2);
            final ImageView icon = (ImageView) view.findViewById(android.R.id.icon);

            WebView webView = (WebView) infoView.findViewById(R.id.txt_speaker_info);
            // The view is hidden while the HTML loads and then shown again. The zero-margin body
            // lines the speaker text up with the native views around it.
            webView.setVisibility(View.GONE);
            webView.loadDataWithBaseURL(null, String.format("<body style='margin:0;padding:0;'>%s</body>", speaker.getInfo()), "text/html", "UTF-8", null);
            webView.reload();
            webView.setVisibility(View.VISIBLE);

            name.setText(speaker.getName());
            nameView.setText(speaker.getName());
            work.setText(speaker.getWork());

            // The picture is centre-cropped when possible and cross-faded into the row's icon.
            ImageLoader.with(context)
                    .loadImage(speaker.getPicture())
                    .optionalCenterCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(icon);


            speakersView.addView(view);
            speakersInfoView.addView(infoView);
        }

    }

    public void setSection(Section section) {
        // A null section, or one whose isValid is false, clears the label through
        // setSectionName(null).
        if (section != null && section.isValid()) {
            setSectionName(section.getName());
        } else {
            setSectionName(null);
        }
    }

    public void setListener(DetailsListener listener) {
        this.listener = listener;
    }

    public void setRating(int value) {
        if (ratingBar != null) {
            // The int is widened to the bar's float rating, so only whole stars are shown.
            ratingBar.setRating(value);
        }
    }

    public void setPlace(String place) {
        if (placeView != null) {
            placeView.setText(place);
        }
    }

    public void setFavoriteState(final Event event) {
        MenuItem itemAdd = toolbar.getMenu().findItem(R.id.action_add_to_favorites);
        MenuItem itemRemove = toolbar.getMenu().findItem(R.id.action_remove_to_favorites);
        // Exactly one of the add and remove items is visible, chosen by the event's current
        // favourite flag.
        itemAdd.setVisible(!event.isFavorite());
        itemRemove.setVisible(event.isFavorite());

        // The click handler captures this event, so each call replaces it. The listener is used
        // without a null check, so setListener must come before any menu tap. Every item tap is
        // reported as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_add_to_favorites:
                        listener.onFavoriteAdded(event);
                        break;
                    case R.id.action_remove_to_favorites:
                        listener.onFavoriteRemoved(event);
                        break;
                }

                return true;
            }
        });
    }

    public void onShown() {
    }

    public void setTitle(String title) {
        if (titleView != null) {
            // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
            titleView.setText(Html.fromHtml(title));
        }
    }

    public void onHidden() {
    }

    public void setDescription(String description) {
        // A null description leaves the WebView showing whatever it showed before.
        if (descriptionView != null && description != null) {
            descriptionView.setVisibility(View.GONE);
            descriptionView.loadDataWithBaseURL(null, String.format("<body style='margin:0;padding:0;'>%s</body>", description), "text/html", "UTF-8", null);
            descriptionView.reload();
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    public interface DetailsListener {
        void onFavoriteAdded(Event event);

        void onFavoriteRemoved(Event event);

        void onBack();

        void onRateRequested();
    }

}
