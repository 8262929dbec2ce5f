/*
 * Describes the DuanYuRecord entity to ObjectBox: its static block builds the singleton instance,
 * one Property per field, the id getter and the cursor factory, and each EntityInfo method returns
 * one of those statics. DuanYuRecordCursor reads its Prop constants from the ids of these Property
 * objects.
 */
package com.gb.jalrotor.dao.record;

import factory.IndexedFactory;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DuanYuRecord_ implements EntityInfo<DuanYuRecord> {
    public static final Property<DuanYuRecord> id;

    /**
     * getDbName returns this, and getEntityName returns __ENTITY_NAME, which holds the same text.
     */
    public static final String __DB_NAME = "DuanYuRecord";

    public static final Property<DuanYuRecord> dyName;

    public static final Property<DuanYuRecord> dyDesc;

    public static final Property<DuanYuRecord> dyCreateTime;

    public static final Property<DuanYuRecord> dyUpdateTime;

    public static final Property<DuanYuRecord> type;

    public static final Property<DuanYuRecord>[] __ALL_PROPERTIES;

    public static final Class<DuanYuRecord> __ENTITY_CLASS = DuanYuRecord.class;

    public static final Property<DuanYuRecord> __ID_PROPERTY;

    public static final String __ENTITY_NAME = "DuanYuRecord";

    public static final DuanYuRecord_ __INSTANCE;

    public static final int __ENTITY_ID = 1;

    public static final CursorFactory __CURSOR_FACTORY;

    static final DuanYuRecordIdGetter __ID_GETTER;

    @Override
    public Property<DuanYuRecord>[] getAllProperties() {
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
    public Class<DuanYuRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public IdGetter<DuanYuRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<DuanYuRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static {
        __CURSOR_FACTORY = new IndexedFactory(16);

        __ID_GETTER = new DuanYuRecordIdGetter();
        // Assigned before the Property objects because each of their constructors receives
        // __INSTANCE.
        __INSTANCE = new DuanYuRecord_();
        Property<DuanYuRecord> __field1 = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        id = __field1;
        Property<DuanYuRecord> __field2 = new Property<>(__INSTANCE, 1, 2, String.class, "dyName");
        dyName = __field2;
        // The third argument is the property id copied into DuanYuRecordCursor, and it need not
        // follow field order, so dyDesc has id 6 and type has id 40.
        Property<DuanYuRecord> __field3 = new Property<>(__INSTANCE, 2, 6, String.class, "dyDesc");
        dyDesc = __field3;
        // The boxed Long times may be null, and the cursor then writes property id 0 for them.
        Property<DuanYuRecord> __field4 = new Property<>(__INSTANCE, 3, 3, Long.class, "dyCreateTime");
        dyCreateTime = __field4;
        Property<DuanYuRecord> __field5 = new Property<>(__INSTANCE, 4, 4, Long.class, "dyUpdateTime");
        dyUpdateTime = __field5;
        Property<DuanYuRecord> __field6 = new Property<>(__INSTANCE, 5, 40, int.class, "type");
        type = __field6;
        // Holds six properties in declaration order with id first; getAllProperties returns this
        // same array.
        __ALL_PROPERTIES = new Property[]{__field1, __field2, __field3, __field4, __field5, __field6};
        __ID_PROPERTY = __field1;

    }

}
