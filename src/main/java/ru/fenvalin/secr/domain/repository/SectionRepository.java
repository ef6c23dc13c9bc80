/*
 * Read access to sections as observables, plus close() to release the backing store.
 */
package ru.fenvalin.secr.domain.repository;

import rx.Observable;

import io.realm.RealmResults;

import ru.fenvalin.secr.domain.model.Section;

public interface SectionRepository {
    Observable<Section> getSection(long sectionId);
    Observable<RealmResults<Section>> getAllSections();
    void close();
}
