/*
 * Writes DuanYuItemRecord entities through ObjectBox: put sends the string fields in a first
 * collect call, then the id, numbers and times in a second call whose result becomes the entity's
 * id. The cursor is bound to the DuanYuItemRecord_ metadata singleton, and getId reads ids through
 * that class's id getter.
 */
package com.gb.jalrotor.dao.record;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class DuanYuItemRecordCursor extends Cursor<DuanYuItemRecord> {
    /**
     * Each constant copies the id of the matching Property built in DuanYuItemRecord_, which is
     * the third constructor argument there, so duanYuFangWeiProp is 10.
     */
    public static final int duanYuZiNameProp = DuanYuItemRecord_.duanYuZiName.id;
    public static final int duanYuFangWeiProp = DuanYuItemRecord_.duanYuFangWei.id;
    public static final int duanYuContentProp = DuanYuItemRecord_.duanYuContent.id;
    public static final int duanYuDescProp = DuanYuItemRecord_.duanYuDesc.id;
    public static final int dyCreateTimeProp = DuanYuItemRecord_.dyCreateTime.id;
    public static final int dyUpdateTimeProp = DuanYuItemRecord_.dyUpdateTime.id;
    public static final int duanYuZiTypeProp = DuanYuItemRecord_.duanYuZiType.id;
    public static final int duanYuIdProp = DuanYuItemRecord_.duanYuId.id;
    public DuanYuItemRecordCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, DuanYuItemRecord_.__INSTANCE, boxStore);
    }

    @Override
    protected final long getId(DuanYuItemRecord entity) {
        return DuanYuItemRecord_.__ID_GETTER.getId(entity);
    }

    // Writes the entity's properties and stores the returned id back on the entity
    @Override
    public final long put(DuanYuItemRecord entity) {
        String duanYuZiName = entity.getDuanYuZiName();
        // A null string is sent with property id 0 instead of its own id, so that slot of the
        // collect call carries no value.
        int __duanYuZiName = duanYuZiName != null ? DuanYuItemRecordCursor.duanYuZiNameProp : 0;
        String duanYuFangWei = entity.getDuanYuFangWei();
        int __duanYuFangWei = duanYuFangWei != null ? DuanYuItemRecordCursor.duanYuFangWeiProp : 0;
        String duanYuContent = entity.getDuanYuContent();
        int __duanYuContent = duanYuContent != null ? DuanYuItemRecordCursor.duanYuContentProp : 0;
        String duanYuDesc = entity.getDuanYuDesc();
        int __duanYuDesc = duanYuDesc != null ? DuanYuItemRecordCursor.duanYuDescProp : 0;
        Cursor.collect400000(cursor, 0, 1, __duanYuZiName, duanYuZiName, __duanYuFangWei, duanYuFangWei, __duanYuContent, duanYuContent, __duanYuDesc, duanYuDesc);
        Long dyCreateTime = entity.getDyCreateTime();
        int __dyCreateTime = dyCreateTime != null ? DuanYuItemRecordCursor.dyCreateTimeProp : 0;
        Long dyUpdateTime = entity.getDyUpdateTime();
        int __dyUpdateTime = dyUpdateTime != null ? DuanYuItemRecordCursor.dyUpdateTimeProp : 0;
        long __id = entity.getId();
        // The Long times are unboxed only when their id is non-zero, so a null dyCreateTime goes
        // out as id 0 and value 0 with no NullPointerException. duanYuId and duanYuZiType have no
        // null check and always use their ids. This second call takes the entity's current id, and
        // its result is the stored id.
        long id = Cursor.collect004000(cursor, __id, 2, DuanYuItemRecordCursor.duanYuIdProp, entity.getDuanYuId(), __dyCreateTime, __dyCreateTime != 0 ? dyCreateTime.longValue() : 0, __dyUpdateTime, __dyUpdateTime != 0 ? dyUpdateTime.longValue() : 0, DuanYuItemRecordCursor.duanYuZiTypeProp, entity.getDuanYuZiType());
        entity.setId(id);
        return id;
    }
}
