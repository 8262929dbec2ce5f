/*
 * Writes DuanYuRecord entities through ObjectBox in one collect call that carries the two strings,
 * the two nullable times and the type, then stores the returned id on the entity. Property ids
 * come from DuanYuRecord_, and getId reads the id through its id getter.
 */
package com.gb.jalrotor.dao.record;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DuanYuRecordCursor extends Cursor<DuanYuRecord> {
    public static final int dyNameProp = DuanYuRecord_.dyName.id;
    public static final int dyDescProp = DuanYuRecord_.dyDesc.id;
    public static final int dyCreateTimeProp = DuanYuRecord_.dyCreateTime.id;
    public static final int dyUpdateTimeProp = DuanYuRecord_.dyUpdateTime.id;
    public static final int typeProp = DuanYuRecord_.type.id;
    public DuanYuRecordCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, DuanYuRecord_.__INSTANCE, boxStore);
    }

    @Override
    protected final long getId(DuanYuRecord entity) {
        return DuanYuRecord_.__ID_GETTER.getId(entity);
    }

    // Writes the entity's properties and stores the returned id back on the entity
    @Override
    public final long put(DuanYuRecord entity) {
        String dyName = entity.getDyName();
        // A null dyName or dyDesc is passed with property id 0 instead of dyNameProp or
        // dyDescProp, so that slot carries no value.
        int __dyName = dyName != null ? DuanYuRecordCursor.dyNameProp : 0;
        String dyDesc = entity.getDyDesc();
        int __dyDesc = dyDesc != null ? DuanYuRecordCursor.dyDescProp : 0;
        Long dyCreateTime = entity.getDyCreateTime();
        int __dyCreateTime = dyCreateTime != null ? DuanYuRecordCursor.dyCreateTimeProp : 0;
        Long dyUpdateTime = entity.getDyUpdateTime();
        int __dyUpdateTime = dyUpdateTime != null ? DuanYuRecordCursor.dyUpdateTimeProp : 0;
        long __id = entity.getId();
        // This single call both takes the entity's current id and returns the stored id. The slots
        // passed with id 0 carry nothing, and a null time goes out as id 0 and value 0 without
        // being unboxed.
        long id = Cursor.collect313311(cursor, __id, 3, __dyName, dyName, __dyDesc, dyDesc, 0, null, 0, null, __dyCreateTime, __dyCreateTime != 0 ? dyCreateTime.longValue() : 0, __dyUpdateTime, __dyUpdateTime != 0 ? dyUpdateTime.longValue() : 0, DuanYuRecordCursor.typeProp, entity.getType(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
}
