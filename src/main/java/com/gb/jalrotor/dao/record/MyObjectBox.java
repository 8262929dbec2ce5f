package com.gb.jalrotor.dao.record;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The store model of DuanYuRecord_ (entity 1) and DuanYuItemRecord_ (entity 2); property ids as in
 * those classes. The built-in sets are put with preset ids, so DuanYuRecord's id is self-assignable.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DuanYuRecord_.__INSTANCE);
        builder.entity(DuanYuItemRecord_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(2, 3214011742820978788L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder = modelBuilder.entity("DuanYuRecord");
        entityBuilder.id(1, 4590926601196889221L).lastPropertyId(40, 1151050046836607220L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 556385051357015054L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("dyName", PropertyType.String).id(2, 208161268725746015L);
        entityBuilder.property("dyDesc", PropertyType.String).id(6, 1302944169353548616L);
        entityBuilder.property("dyCreateTime", PropertyType.Long).id(3, 1066162598966439603L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("dyUpdateTime", PropertyType.Long).id(4, 1696989937200215207L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("type", PropertyType.Int).id(40, 1151050046836607220L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("DuanYuItemRecord");
        entityBuilder.id(2, 3214011742820978788L).lastPropertyId(10, 5382054480750703174L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 3471215426894219120L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("duanYuId", PropertyType.Long).id(2, 8506029895315135111L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("duanYuZiName", PropertyType.String).id(3, 7177513541679603173L);
        entityBuilder.property("duanYuZiType", PropertyType.Int).id(4, 6693310447303975314L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("duanYuFangWei", PropertyType.String).id(10, 5382054480750703174L);
        entityBuilder.property("duanYuContent", PropertyType.String).id(6, 991007984557544105L);
        entityBuilder.property("duanYuDesc", PropertyType.String).id(7, 1897034053655160721L);
        entityBuilder.property("dyCreateTime", PropertyType.Long).id(8, 6331513187838350165L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.property("dyUpdateTime", PropertyType.Long).id(9, 4601281969420243995L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
