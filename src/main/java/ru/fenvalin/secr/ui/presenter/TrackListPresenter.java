/*
 * Shows the conference tracks and, on request, a legend of sections. load subscribes to all
 * tracks, onLegend fetches sections and opens the legend, and onShare is forwarded to the
 * ReloadListener. onPause clears the shared composite and onDestroy closes both repositories.
 */
package ru.fenvalin.secr.ui.presenter;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Section;
import ru.fenvalin.secr.domain.model.Track;
import ru.fenvalin.secr.domain.repository.RealmSectionRepository;
import ru.fenvalin.secr.domain.repository.RealmTrackRepository;
import ru.fenvalin.secr.domain.repository.SectionRepository;
import ru.fenvalin.secr.domain.repository.TrackRepository;
import ru.fenvalin.secr.ui.base.BasePresenter;
import ru.fenvalin.secr.ui.rating2.ReloadListener;
import ru.fenvalin.secr.ui.screen.TrackView;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Управляет списком секций конференции
 */
public class TrackListPresenter extends BasePresenter<TrackView, ReloadListener> implements TrackView.TrackListener {

    private final TrackRepository trackRepository;
    private final SectionRepository sectionRepository;
    private final CompositeSubscription subscriptions;
    /**
     * Kept in a field so its own callback can unsubscribe it when sections arrive.
     */
    private Subscription sectionSubscription;

    public TrackListPresenter(TrackView view, ReloadListener listener) {
        super(view, listener);
        trackRepository = new RealmTrackRepository(Realm.getDefaultInstance());
        sectionRepository = new RealmSectionRepository(Realm.getDefaultInstance());
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void load() {
        super.load();
        view.setListener(this);
        Subscription tracksSubscription = trackRepository.getAllTracks()
                .subscribe(new Action1<RealmResults<Track>>() {
                    @Override
                    public void call(RealmResults<Track> tracks) {
                        view.setTracks(tracks);
                    }
                });
        subscriptions.add(tracksSubscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the tracks subscription and any legend subscriptions still held in the composite.
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (trackRepository != null) trackRepository.close();
        if (sectionRepository != null) sectionRepository.close();
    }

    @Override
    public void onLegend() {
        // Each tap makes a new subscription and overwrites this field; older ones also stay in the
        // composite until onPause.
        sectionSubscription = sectionRepository.getAllSections()
                .subscribe(new Action1<RealmResults<Section>>() {
                    @Override
                    public void call(RealmResults<Section> sections) {
                        // Unsubscribing before the legend is shown stops later section changes
                        // from opening it again.
                        sectionSubscription.unsubscribe();
                        view.setSections(sections);
                        view.showLegend();
                    }
                });
        subscriptions.add(sectionSubscription);
    }

    @Override
    public void onShare() {
        // Share from this screen only asks the listener to reload.
        listener.onReload();
    }
}
