/*
 * Reads a DuanYuItemRecord's id through getId; DuanYuItemRecord_ keeps one instance as
 * __ID_GETTER.
 */
package com.gb.jalrotor.dao.record;

import io.objectbox.internal.IdGetter;

public final class DuanYuItemRecordIdGetter implements IdGetter<DuanYuItemRecord> {
    @Override
    public final long getId(final DuanYuItemRecord object) {
        return object.getId();
    }
}
