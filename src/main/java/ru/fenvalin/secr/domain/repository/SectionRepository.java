package ru.fenvalin.secr.domain.repository;

import d.e_2;

import io.realm.ad;

import ru.fenvalin.secr.domain.model.Section;

public interface SectionRepository {
    e_2<Section> getSection(long sectionId);
    e_2<ad<Section>> getAllSections();
    /**
     * Closes the instance the implementation was given.
     */
    void close();
}
