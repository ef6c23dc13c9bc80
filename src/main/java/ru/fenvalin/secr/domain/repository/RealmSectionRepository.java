package ru.fenvalin.secr.domain.repository;

import d.c.d_2;
import d.e_2;

import io.realm.ad;
import io.realm.r;

import ru.fenvalin.secr.domain.model.Section;

/**
 * close() closes the database instance given to the constructor, even if other objects share it.
 */
public class RealmSectionRepository implements SectionRepository {
    private r realm;

    public RealmSectionRepository(r realm) {
        this.realm = realm;
    }

    /**
     * Emits only when a section with this id exists. An unknown id emits nothing, never null.
     */
    @Override
    public e_2<Section> getSection(final long sectionId) {
        return realm.a(Section.class)
                .a("id", sectionId)
                .d()
                .i()
                .a(new d_2<ad<Section>, Boolean>() {
                    @Override
                    public Boolean a(ad<Section> results) {
                        return results.f();
                    }
                })
                .a(new d_2<ad<Section>, Boolean>() {
                    @Override
                    public Boolean a(ad<Section> results) {
                        return !results.isEmpty();
                    }
                })
                .b(new d_2<ad<Section>, e_2<Section>>() {
                    @Override
                    public e_2<Section> a(ad<Section> results) {
                        return results.c().asObservable();
                    }
                });
    }

    @Override
    public void close() {
        realm.close();
    }

    /**
     * Returns every section with no filter applied.
     */
    @Override
    public e_2<ad<Section>> getAllSections() {
        return realm.a(Section.class)
                .d()
                .i()
                .a(new d_2<ad<Section>, Boolean>() {
                    @Override
                    public Boolean a(ad<Section> tracks) {
                        return tracks.f();
                    }
                });
    }
}
