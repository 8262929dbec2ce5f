/*
 * Reads a DuanYuRecord's id through getId; DuanYuRecord_ keeps one instance as __ID_GETTER.
 */
package com.gb.jalrotor.dao.record;

import io.objectbox.internal.IdGetter;

public final class DuanYuRecordIdGetter implements IdGetter<DuanYuRecord> {
    @Override
    public final long getId(final DuanYuRecord object) {
        return object.getId();
    }
}
