/*
 * Describes the MedicinalBean entity to ObjectBox: its database and entity names, its entity ID,
 * one Property per stored field, which of them is the key, how to read the key and how to build
 * cursors. Each Property carries an ordinal, its position in __ALL_PROPERTIES, and a model ID that
 * MedicinalBeanCursor reads when writing values. Everything is held in static fields. Static
 * initializers run in textual order, so __INSTANCE must be assigned before the Property fields
 * that take it as their owner.
 */
package com.misarel.android.common.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated Properties referencing properties of {@link com.misarel.android.common.bean.MedicinalBean}.
 */
public final class MedicinalBean_ implements EntityInfo<MedicinalBean> {

    /**
     * The database name and the entity name are both the same string; getDbName and getEntityName
     * return them.
     */
    public static final String __DB_NAME = "MedicinalBean";

    /**
     * This is the entity's ID within the ObjectBox model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MedicinalBean";

    public static final Class<MedicinalBean> __ENTITY_CLASS = MedicinalBean.class;

    /**
     * getCursorFactory returns this; the store uses it to create a MedicinalBeanCursor for the
     * cursors it opens.
     */
    public static final CursorFactory<MedicinalBean> __CURSOR_FACTORY = new MedicinalBeanCursor.Factory();
    /**
     * It is package-private so MedicinalBeanCursor can reuse this same getter as its ID_GETTER.
     */
    static final MedicinalBeanIdGetter __ID_GETTER = new MedicinalBeanIdGetter();
    /**
     * This is the entity info that MedicinalBeanCursor hands to its base class.
     */
    public final static MedicinalBean_ __INSTANCE = new MedicinalBean_();
    /**
     * -- 主键
     */
    public final static Property<MedicinalBean> aLongid = new Property<MedicinalBean>(__INSTANCE, 0, 1, long.class, "aLongid", true, "aLongid");
    /**
     * The int id column is an ordinary property with ID 2, separate from the aLongid key; the
     * cursor writes it into a long slot.
     */
    public final static Property<MedicinalBean> id = new Property<MedicinalBean>(__INSTANCE, 1, 2, int.class, "id");
    public final static Property<MedicinalBean> name = new Property<MedicinalBean>(__INSTANCE, 2, 3, String.class, "name");
    public final static Property<MedicinalBean> chname = new Property<MedicinalBean>(__INSTANCE, 3, 4, String.class, "chname");
    /**
     * From here on, ordinal and model ID differ for some fields: chmatch is at ordinal 4 but has
     * ID 37, and areaNo and shopNo sit at ordinals 23 and 24 with IDs 35 and 36. The ordinal must
     * equal the property's index in __ALL_PROPERTIES.
     */
    public final static Property<MedicinalBean> chmatch = new Property<>(__INSTANCE, 4, 37, String.class, "chmatch");
    public final static Property<MedicinalBean> price = new Property<MedicinalBean>(__INSTANCE, 5, 5, float.class, "price");
    public final static Property<MedicinalBean> statusX = new Property<MedicinalBean>(__INSTANCE, 6, 6, String.class, "statusX");
    public final static Property<MedicinalBean> unit = new Property<MedicinalBean>(__INSTANCE, 7, 7, String.class, "unit");
    public final static Property<MedicinalBean> startTime = new Property<MedicinalBean>(__INSTANCE, 8, 8, String.class, "startTime");
    public final static Property<MedicinalBean> overSign = new Property<MedicinalBean>(__INSTANCE, 9, 9, float.class, "overSign");
    public final static Property<MedicinalBean> overTip = new Property<MedicinalBean>(__INSTANCE, 10, 10, float.class, "overTip");
    public final static Property<MedicinalBean> updateTime = new Property<MedicinalBean>(__INSTANCE, 11, 11, String.class, "updateTime");
    public final static Property<MedicinalBean> reverseIds = new Property<MedicinalBean>(__INSTANCE, 12, 12, String.class, "reverseIds");
    public final static Property<MedicinalBean> handle = new Property<MedicinalBean>(__INSTANCE, 13, 13, String.class, "handle");
    public final static Property<MedicinalBean> handles = new Property<MedicinalBean>(__INSTANCE, 14, 14, String.class, "handles");
    public final static Property<MedicinalBean> medicinalNum = new Property<MedicinalBean>(__INSTANCE, 15, 15, float.class, "medicinalNum");
    public final static Property<MedicinalBean> is_over_sign = new Property<MedicinalBean>(__INSTANCE, 16, 16, String.class, "is_over_sign");
    public final static Property<MedicinalBean> is_over_medicine = new Property<MedicinalBean>(__INSTANCE, 17, 17, String.class, "is_over_medicine");
    public final static Property<MedicinalBean> allAlias = new Property<MedicinalBean>(__INSTANCE, 18, 18, String.class, "allAlias");
    public final static Property<MedicinalBean> repeat = new Property<MedicinalBean>(__INSTANCE, 19, 19, String.class, "repeat");
    /**
     * This is a double property; MedicinalBeanCursor writes it from getIsTransformation into the
     * double slot of its mixed batch.
     */
    public final static Property<MedicinalBean> isTransformation = new Property<MedicinalBean>(__INSTANCE, 20, 20, double.class, "isTransformation");
    public final static Property<MedicinalBean> isSelect = new Property<MedicinalBean>(__INSTANCE, 21, 21, boolean.class, "isSelect");
    public final static Property<MedicinalBean> kind = new Property<MedicinalBean>(__INSTANCE, 22, 22, String.class, "kind");
    public final static Property<MedicinalBean> areaNo = new Property<MedicinalBean>(__INSTANCE, 23, 35, String.class, "areaNo");
    public final static Property<MedicinalBean> shopNo = new Property<MedicinalBean>(__INSTANCE, 24, 36, String.class, "shopNo");
    public final static Property<MedicinalBean> num = new Property<MedicinalBean>(__INSTANCE, 25, 23, String.class, "num");
    public final static Property<MedicinalBean> company = new Property<MedicinalBean>(__INSTANCE, 26, 24, String.class, "company");
    public final static Property<MedicinalBean> usage = new Property<MedicinalBean>(__INSTANCE, 27, 25, String.class, "usage");
    public final static Property<MedicinalBean> diet = new Property<MedicinalBean>(__INSTANCE, 28, 26, String.class, "diet");
    public final static Property<MedicinalBean> spec = new Property<MedicinalBean>(__INSTANCE, 29, 27, String.class, "spec");
    /**
     * Integer.class rather than int.class makes salePrice, and costPrice below, nullable; the
     * cursor skips them when the getter returns null.
     */
    public final static Property<MedicinalBean> salePrice = new Property<MedicinalBean>(__INSTANCE, 30, 28, Integer.class, "salePrice");
    public final static Property<MedicinalBean> shoppingNum = new Property<MedicinalBean>(__INSTANCE, 31, 29, int.class, "shoppingNum");
    public final static Property<MedicinalBean> costPrice = new Property<MedicinalBean>(__INSTANCE, 32, 30, Integer.class, "costPrice");
    public final static Property<MedicinalBean> ratio = new Property<MedicinalBean>(__INSTANCE, 33, 31, float.class, "ratio");
    /**
     * No property uses model ID 32: ratio has 31 and cnum has 33.
     */
    public final static Property<MedicinalBean> cnum = new Property<MedicinalBean>(__INSTANCE, 34, 33, int.class, "cnum");
    public final static Property<MedicinalBean> changeRatio = new Property<MedicinalBean>(__INSTANCE, 35, 34, float.class, "changeRatio");
    /**
     * The array is ordered by ordinal, from 0 for aLongid through 35 for changeRatio, so index i
     * holds the property whose ordinal is i; it has 36 entries in all.
     */
    public static final Property<MedicinalBean>[] __ALL_PROPERTIES = new Property[]{
            aLongid,
            id,
            name,
            chname,
            chmatch,
            price,
            statusX,
            unit,
            startTime,
            overSign,
            overTip,
            updateTime,
            reverseIds,
            handle,
            handles,
            medicinalNum,
            is_over_sign,
            is_over_medicine,
            allAlias,
            repeat,
            isTransformation,
            isSelect,
            kind,
            areaNo,
            shopNo,
            num,
            company,
            usage,
            diet,
            spec,
            salePrice,
            shoppingNum,
            costPrice,
            ratio,
            cnum,
            changeRatio
    };
    /**
     * aLongid is the key property, the only one built with the id flag set to true.
     */
    public static final Property<MedicinalBean> __ID_PROPERTY = aLongid;

    @Override
    public Property<MedicinalBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<MedicinalBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MedicinalBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MedicinalBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<MedicinalBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the aLongid field directly, the same field MedicinalBeanCursor.put writes the stored
     * key back into.
     */
    static final class MedicinalBeanIdGetter implements IdGetter<MedicinalBean> {
        @Override
        public long getId(MedicinalBean object) {
            return object.aLongid;
        }
    }
}
