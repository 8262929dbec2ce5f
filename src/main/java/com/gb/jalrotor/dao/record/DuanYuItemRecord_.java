/*
 * Describes the DuanYuItemRecord entity to ObjectBox: the static block builds the singleton
 * instance, one Property per stored field, the id getter and the cursor factory, and each
 * EntityInfo method returns one of those statics. The constants in DuanYuItemRecordCursor read the
 * ids of these Property objects, so the first use of that cursor runs this static block.
 */
package com.gb.jalrotor.dao.record;

import factory.IndexedFactory;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DuanYuItemRecord_ implements EntityInfo<DuanYuItemRecord> {
    public static final Property<DuanYuItemRecord> id;

    /**
     * getDbName returns this, and getEntityName returns __ENTITY_NAME, which holds the same text.
     */
    public static final String __DB_NAME = "DuanYuItemRecord";

    public static final Property<DuanYuItemRecord> duanYuId;

    public static final Property<DuanYuItemRecord> duanYuZiName;

    public static final Property<DuanYuItemRecord> duanYuZiType;

    public static final Property<DuanYuItemRecord> duanYuFangWei;

    public static final Property<DuanYuItemRecord> duanYuContent;

    public static final Property<DuanYuItemRecord> duanYuDesc;

    public static final Property<DuanYuItemRecord> dyCreateTime;

    public static final Property<DuanYuItemRecord> dyUpdateTime;

    public static final Property<DuanYuItemRecord>[] __ALL_PROPERTIES;

    public static final Class<DuanYuItemRecord> __ENTITY_CLASS = DuanYuItemRecord.class;

    public static final Property<DuanYuItemRecord> __ID_PROPERTY;

    public static final String __ENTITY_NAME = "DuanYuItemRecord";

    public static final DuanYuItemRecord_ __INSTANCE;

    public static final int __ENTITY_ID = 2;

    public static final CursorFactory __CURSOR_FACTORY;

    static final DuanYuItemRecordIdGetter __ID_GETTER;

    @Override
    public Property<DuanYuItemRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DuanYuItemRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<DuanYuItemRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<DuanYuItemRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static {
        __CURSOR_FACTORY = new IndexedFactory(15);

        __ID_GETTER = new DuanYuItemRecordIdGetter();
        // Must be assigned before the Property objects below, since each of their constructors
        // receives __INSTANCE.
        __INSTANCE = new DuanYuItemRecord_();
        // Only the id property is built with the extra true and "id" arguments, and it also
        // becomes __ID_PROPERTY.
        Property<DuanYuItemRecord> __field1 = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        id = __field1;
        Property<DuanYuItemRecord> __field2 = new Property<>(__INSTANCE, 1, 2, long.class, "duanYuId");
        duanYuId = __field2;
        Property<DuanYuItemRecord> __field3 = new Property<>(__INSTANCE, 2, 3, String.class, "duanYuZiName");
        duanYuZiName = __field3;
        Property<DuanYuItemRecord> __field4 = new Property<>(__INSTANCE, 3, 4, int.class, "duanYuZiType");
        duanYuZiType = __field4;
        // The third argument is the property id that the cursor copies into its Prop constants,
        // and it need not follow field order: duanYuFangWei is fifth here but has id 10.
        Property<DuanYuItemRecord> __field5 = new Property<>(__INSTANCE, 4, 10, String.class, "duanYuFangWei");
        duanYuFangWei = __field5;
        Property<DuanYuItemRecord> __field6 = new Property<>(__INSTANCE, 5, 6, String.class, "duanYuContent");
        duanYuContent = __field6;
        Property<DuanYuItemRecord> __field7 = new Property<>(__INSTANCE, 6, 7, String.class, "duanYuDesc");
        duanYuDesc = __field7;
        // Both times are boxed Long and may be null, which the cursor sends as property id 0.
        Property<DuanYuItemRecord> __field8 = new Property<>(__INSTANCE, 7, 8, Long.class, "dyCreateTime");
        dyCreateTime = __field8;
        Property<DuanYuItemRecord> __field9 = new Property<>(__INSTANCE, 8, 9, Long.class, "dyUpdateTime");
        dyUpdateTime = __field9;
        // Holds all nine properties in declaration order, id first; getAllProperties hands out
        // this same array rather than a copy.
        __ALL_PROPERTIES = new Property[]{__field1, __field2, __field3, __field4, __field5, __field6, __field7, __field8, __field9};
        __ID_PROPERTY = __field1;

    }

}
