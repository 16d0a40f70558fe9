/*
 * Assembles the ObjectBox model for a single entity, MedicinalBean, as a byte array and wraps it
 * in a BoxStoreBuilder. builder calls getModel, which opens a ModelBuilder, records the last
 * entity, index and relation ids, has buildEntityMedicinalBean declare the entity and its
 * properties on that same builder, and then serializes it. Every entity and property is declared
 * as a local id paired with a long uid, and the store matches these pairs, not the names or the
 * list order, against data already stored.
 */
package com.misarel.android.common.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Each property call takes a field name and an ObjectBox property type code, then id() fixes
     * its local id and uid and flags() adds flags where present. Declaration order does not follow
     * the ids: areaNo (35) and shopNo (36) sit between kind (22) and num (23).
     */
    private static void buildEntityMedicinalBean(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MedicinalBean");
        entityBuilder.id(1, 5652965170604443540L);
        // Must stay equal to the highest property id declared below, here chmatch with id 37 and
        // the same uid; a new property would take 38, and this call must move with it.
        entityBuilder.lastPropertyId(37, 6292139901023361971L);
        entityBuilder.flags(1);
        // aLongid alone carries flag 1, ObjectBox's id-property flag, so the field called id below
        // is an ordinary value, not the key.
        ModelBuilder.PropertyBuilder aLongidProperty = entityBuilder.property("aLongid", 6);
        aLongidProperty.id(1, 6797713495343669549L);
        aLongidProperty.flags(1);
        ModelBuilder.PropertyBuilder idProperty = entityBuilder.property("id", 5);
        idProperty.id(2, 2827967089117480514L);
        idProperty.flags(4);
        entityBuilder.property("name", 9).id(3, 949804852370010510L);
        entityBuilder.property("chname", 9).id(4, 245098794005662565L);
        entityBuilder.property("chmatch", 9).id(37, 6292139901023361971L);
        ModelBuilder.PropertyBuilder priceProperty = entityBuilder.property("price", 7);
        priceProperty.id(5, 5804974439373714135L);
        priceProperty.flags(4);
        entityBuilder.property("statusX", 9).id(6, 6361836066466629715L);
        entityBuilder.property("unit", 9).id(7, 1347772244243055207L);
        entityBuilder.property("startTime", 9).id(8, 2655501279036175318L);
        ModelBuilder.PropertyBuilder overSignProperty = entityBuilder.property("overSign", 7);
        overSignProperty.id(9, 1744660939027411698L);
        overSignProperty.flags(4);
        ModelBuilder.PropertyBuilder overTipProperty = entityBuilder.property("overTip", 7);
        overTipProperty.id(10, 7492435269773901019L);
        overTipProperty.flags(4);
        entityBuilder.property("updateTime", 9).id(11, 6619432113237969326L);
        entityBuilder.property("reverseIds", 9).id(12, 7293490119368643046L);
        entityBuilder.property("handle", 9).id(13, 1405373581357617029L);
        entityBuilder.property("handles", 9).id(14, 1310364818677989549L);
        ModelBuilder.PropertyBuilder medicinalNumProperty = entityBuilder.property("medicinalNum", 7);
        medicinalNumProperty.id(15, 8605655842257951600L);
        medicinalNumProperty.flags(4);
        entityBuilder.property("is_over_sign", 9).id(16, 6034500226179926235L);
        entityBuilder.property("is_over_medicine", 9).id(17, 2994523284123248508L);
        entityBuilder.property("allAlias", 9).id(18, 6826760663946769044L);
        entityBuilder.property("repeat", 9).id(19, 3134340164648311251L);
        ModelBuilder.PropertyBuilder isTransformationProperty = entityBuilder.property("isTransformation", 8);
        isTransformationProperty.id(20, 1565756083878221587L);
        isTransformationProperty.flags(4);
        ModelBuilder.PropertyBuilder isSelectProperty = entityBuilder.property("isSelect", 1);
        isSelectProperty.id(21, 3570576442563693618L);
        isSelectProperty.flags(4);
        entityBuilder.property("kind", 9).id(22, 2044350851046622693L);
        entityBuilder.property("areaNo", 9).id(35, 7251953823104127542L);
        entityBuilder.property("shopNo", 9).id(36, 3629366319828838186L);
        entityBuilder.property("num", 9).id(23, 2547441006399913719L);
        entityBuilder.property("company", 9).id(24, 4894585928764157994L);
        entityBuilder.property("usage", 9).id(25, 3947791627316790931L);
        entityBuilder.property("diet", 9).id(26, 177859458793265962L);
        entityBuilder.property("spec", 9).id(27, 6440111726724999494L);
        // salePrice and costPrice use type 5 like id and cnum, but they take flag 2 where those
        // fields take flag 4.
        ModelBuilder.PropertyBuilder salePriceProperty = entityBuilder.property("salePrice", 5);
        salePriceProperty.id(28, 944909689114411749L);
        salePriceProperty.flags(2);
        ModelBuilder.PropertyBuilder shoppingNumProperty = entityBuilder.property("shoppingNum", 5);
        shoppingNumProperty.id(29, 7685435331950337056L);
        shoppingNumProperty.flags(4);
        ModelBuilder.PropertyBuilder costPriceProperty = entityBuilder.property("costPrice", 5);
        costPriceProperty.id(30, 2128541567622021428L);
        costPriceProperty.flags(2);
        ModelBuilder.PropertyBuilder ratioProperty = entityBuilder.property("ratio", 7);
        ratioProperty.id(31, 47530893608425773L);
        ratioProperty.flags(4);
        ModelBuilder.PropertyBuilder cnumProperty = entityBuilder.property("cnum", 5);
        cnumProperty.id(33, 4571642623706611849L);
        cnumProperty.flags(4);
        ModelBuilder.PropertyBuilder changeRatioProperty = entityBuilder.property("changeRatio", 7);
        changeRatioProperty.id(34, 4883663550184428518L);
        changeRatioProperty.flags(4);
        // Closes this entity on the shared ModelBuilder; getModel builds only after this returns.
        entityBuilder.entityDone();
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats the id and uid pair given to MedicinalBean, the only entity. The index and
        // relation ids are zero because none is declared.
        modelBuilder.lastEntityId(1, 5652965170604443540L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityMedicinalBean(modelBuilder);
        return modelBuilder.build();
    }

    /** Creates a store builder with the MedicinalBean entity registered. */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registers the MedicinalBean_ entity info next to the model bytes; callers configure and
        // build the store from the returned builder.
        builder.entity(MedicinalBean_.__INSTANCE);
        return builder;
    }

}
