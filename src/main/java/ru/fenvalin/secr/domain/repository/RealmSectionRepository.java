/*
 * Serves Section objects from a caller-supplied Realm as RxJava streams. getSection emits one
 * section and its later changes, and getAllSections emits the full result set whenever it loads or
 * changes. Both use async queries and drop emissions until Realm marks them loaded.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;
import rx.functions.Func1;

import io.realm.Realm;
import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Section;

public class RealmSectionRepository implements SectionRepository {
    /**
     * close() closes this same instance, so any other holder of it loses access too.
     */
    private Realm realm;

    public RealmSectionRepository(Realm realm) {
        this.realm = realm;
    }

    @Override
    public Observable<Section> getSection(final long sectionId) {
        return realm.where(Section.class)
                .equalTo("id", sectionId)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<Section>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Section> results) {
                        return results.isLoaded();
                    }
                })
                .filter(new Func1<RealmResults<Section>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Section> results) {
                        return !results.isEmpty();
                    }
                })
                .flatMap(new Func1<RealmResults<Section>, Observable<Section>>() {
                    @Override
                    public Observable<Section> call(RealmResults<Section> results) {
                        return results.first().asObservable();
                    }
                });
    }

    @Override
    public void close() {
        realm.close();
    }

    @Override
    public Observable<RealmResults<Section>> getAllSections() {
        return realm.where(Section.class)
                .findAllAsync()
                .asObservable()
                .filter(new Func1<RealmResults<Section>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<Section> sections) {
                        return sections.isLoaded();
                    }
                });
    }
}
