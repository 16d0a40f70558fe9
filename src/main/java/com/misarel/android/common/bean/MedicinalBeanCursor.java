/*
 * Writes MedicinalBean objects into an ObjectBox store through the native cursor it wraps. put
 * reads each field through the entity's getters and passes the values to the store in a series of
 * typed collect calls, each pairing a property ID from MedicinalBean_ with a value. The first call
 * opens the put and the last one finishes it and yields the record's key. Property IDs and the ID
 * getter are read once from MedicinalBean_ when the class loads, and the nested Factory is how the
 * store gets new cursors for this entity.
 */
package com.misarel.android.common.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "MedicinalBean".
 *
 * @see MedicinalBean
 */
public final class MedicinalBeanCursor extends Cursor<MedicinalBean> {
    /**
     * Reads the key from the entity's aLongid field; it is the same getter
     * MedicinalBean_.getIdGetter returns, so the cursor and the entity info agree on which field
     * is the key.
     */
    private final static MedicinalBean_.MedicinalBeanIdGetter ID_GETTER = MedicinalBean_.__ID_GETTER;

    /**
     * These are model property IDs, not positions in __ALL_PROPERTIES. For example, chmatch has ID
     * 37 but sits at position 4, and the store matches each written value by this ID.
     */
    private final static int __ID_id = MedicinalBean_.id.id;
    private final static int __ID_name = MedicinalBean_.name.id;
    private final static int __ID_chname = MedicinalBean_.chname.id;
    private final static int __ID_chmatch = MedicinalBean_.chmatch.id;
    private final static int __ID_price = MedicinalBean_.price.id;
    private final static int __ID_statusX = MedicinalBean_.statusX.id;
    private final static int __ID_unit = MedicinalBean_.unit.id;
    private final static int __ID_startTime = MedicinalBean_.startTime.id;
    private final static int __ID_overSign = MedicinalBean_.overSign.id;
    private final static int __ID_overTip = MedicinalBean_.overTip.id;
    private final static int __ID_updateTime = MedicinalBean_.updateTime.id;
    private final static int __ID_reverseIds = MedicinalBean_.reverseIds.id;
    private final static int __ID_handle = MedicinalBean_.handle.id;
    private final static int __ID_handles = MedicinalBean_.handles.id;
    private final static int __ID_medicinalNum = MedicinalBean_.medicinalNum.id;
    private final static int __ID_is_over_sign = MedicinalBean_.is_over_sign.id;
    private final static int __ID_is_over_medicine = MedicinalBean_.is_over_medicine.id;
    private final static int __ID_allAlias = MedicinalBean_.allAlias.id;
    private final static int __ID_repeat = MedicinalBean_.repeat.id;
    private final static int __ID_isTransformation = MedicinalBean_.isTransformation.id;
    private final static int __ID_isSelect = MedicinalBean_.isSelect.id;
    private final static int __ID_kind = MedicinalBean_.kind.id;
    private final static int __ID_areaNo = MedicinalBean_.areaNo.id;
    private final static int __ID_shopNo = MedicinalBean_.shopNo.id;
    private final static int __ID_num = MedicinalBean_.num.id;
    private final static int __ID_company = MedicinalBean_.company.id;
    private final static int __ID_usage = MedicinalBean_.usage.id;
    private final static int __ID_diet = MedicinalBean_.diet.id;
    private final static int __ID_spec = MedicinalBean_.spec.id;
    private final static int __ID_salePrice = MedicinalBean_.salePrice.id;
    private final static int __ID_shoppingNum = MedicinalBean_.shoppingNum.id;
    private final static int __ID_costPrice = MedicinalBean_.costPrice.id;
    private final static int __ID_ratio = MedicinalBean_.ratio.id;
    private final static int __ID_cnum = MedicinalBean_.cnum.id;
    private final static int __ID_changeRatio = MedicinalBean_.changeRatio.id;


    /**
     * ObjectBox passes the transaction and the native cursor handle; __INSTANCE tells the base
     * class which entity this cursor serves.
     */
    public MedicinalBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MedicinalBean_.__INSTANCE, boxStore);
    }

    /**
     * The base Cursor uses this to find an entity's key; it returns aLongid, not the int id
     * column.
     */
    @Override
    public final long getId(MedicinalBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MedicinalBean entity) {
        // A property ID of 0 makes the store skip that slot, so each nullable value gets its real
        // ID only when it is non-null. A null name is therefore left unwritten rather than stored
        // as some placeholder string.
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String chname = entity.getChname();
        int __id4 = chname != null ? __ID_chname : 0;
        String chmatch = entity.getChmatch();
        int __id37 = chmatch != null ? __ID_chmatch : 0;
        String statusX = entity.getStatusX();
        int __id6 = statusX != null ? __ID_statusX : 0;
        // first part of the put
        collect400000(cursor, 0, 1, __id3, name, __id4, chname, __id37, chmatch, __id6, statusX);
        // Every later call except the last passes flags 0, so it only adds values to the put
        // opened by the first call. Any new batch must stay between that first call and the final
        // one.
        String unit = entity.getUnit();
        int __id7 = unit != null ? __ID_unit : 0;
        String startTime = entity.getStartTime();
        int __id8 = startTime != null ? __ID_startTime : 0;
        String updateTime = entity.getUpdateTime();
        int __id11 = updateTime != null ? __ID_updateTime : 0;
        String reverseIds = entity.getReverseIds();
        int __id12 = reverseIds != null ? __ID_reverseIds : 0;
        collect400000(cursor, 0, 0, __id7, unit, __id8, startTime, __id11, updateTime, __id12, reverseIds);
        String handle = entity.getHandle();
        int __id13 = handle != null ? __ID_handle : 0;
        String handles = entity.getHandles();
        int __id14 = handles != null ? __ID_handles : 0;
        String is_over_sign = entity.getIs_over_sign();
        int __id16 = is_over_sign != null ? __ID_is_over_sign : 0;
        String is_over_medicine = entity.getIs_over_medicine();
        int __id17 = is_over_medicine != null ? __ID_is_over_medicine : 0;
        collect400000(cursor, 0, 0, __id13, handle, __id14, handles, __id16, is_over_sign, __id17, is_over_medicine);
        String allAlias = entity.getAllAlias();
        int __id18 = allAlias != null ? __ID_allAlias : 0;
        String repeat = entity.getRepeat();
        int __id19 = repeat != null ? __ID_repeat : 0;
        String kind = entity.getKind();
        int __id22 = kind != null ? __ID_kind : 0;
        String areaNo = entity.getAreaNo();
        int __id35 = areaNo != null ? __ID_areaNo : 0;
        collect400000(cursor, 0, 0, __id18, allAlias, __id19, repeat, __id22, kind, __id35, areaNo);
        String shopNo = entity.getShopNo();
        int __id36 = shopNo != null ? __ID_shopNo : 0;
        String num = entity.getNum();
        int __id23 = num != null ? __ID_num : 0;
        String company = entity.getCompany();
        int __id24 = company != null ? __ID_company : 0;
        String usage = entity.getUsage();
        int __id25 = usage != null ? __ID_usage : 0;
        collect400000(cursor, 0, 0, __id36, shopNo, __id23, num, __id24, company, __id25, usage);
        String diet = entity.getDiet();
        int __id26 = diet != null ? __ID_diet : 0;
        String spec = entity.getSpec();
        int __id27 = spec != null ? __ID_spec : 0;
        // salePrice and costPrice are boxed Integers. The ternaries below unbox them only when the
        // ID is non-zero, so a null value is never unboxed or stored. For example, a null
        // salePrice gives __id28 = 0 and a placeholder 0L.
        Integer salePrice = entity.getSalePrice();
        int __id28 = salePrice != null ? __ID_salePrice : 0;
        Integer costPrice = entity.getCostPrice();
        int __id30 = costPrice != null ? __ID_costPrice : 0;
        // This mixed batch fills string slots with diet and spec and leaves the last string and
        // byte-array slots unused with ID 0. It then writes long slots for id, salePrice and
        // shoppingNum, int slots for costPrice, cnum and isSelect, a float for price and a double
        // for isTransformation. isSelect is stored as 1 or 0.
        collect313311(cursor, 0, 0, __id26, diet, __id27, spec, 0, null, 0, null,
                __ID_id, entity.getId(),
                __id28, __id28 != 0 ? salePrice.intValue() : 0L,
                __ID_shoppingNum, entity.getShoppingNum(),
                __id30, __id30 != 0 ? costPrice.intValue() : 0,
                __ID_cnum, entity.getCnum(),
                __ID_isSelect, entity.isSelect() ? 1 : 0,
                __ID_price, entity.getPrice(),
                __ID_isTransformation, entity.getIsTransformation());
        // This float-only batch writes overSign, overTip and medicinalNum; every long and double
        // slot carries ID 0, so nothing else is written.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, __ID_overSign, entity.getOverSign(), __ID_overTip, entity.getOverTip(),
                __ID_medicinalNum, entity.getMedicinalNum(), 0, 0, 0, 0, 0, 0);
        // completes the put and returns the stored ID
        long aLongid = collect002033(cursor, entity.aLongid, 2, 0, 0, 0, 0, __ID_ratio, entity.getRatio(),
                __ID_changeRatio, entity.getChangeRatio(), 0, 0, 0, 0, 0, 0, 0, 0);
        // The returned key is written back, so a second put of the same object passes a non-zero
        // aLongid and updates that record. On a first insert aLongid is 0, and the store assigns
        // the key.
        entity.aLongid = aLongid;
        return aLongid;
    }

    /**
     * A stateless factory held in MedicinalBean_.__CURSOR_FACTORY; each createCursor call wraps
     * the given native handle in a new MedicinalBeanCursor.
     */
    static final class Factory implements CursorFactory<MedicinalBean> {
        @Override
        public Cursor<MedicinalBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MedicinalBeanCursor(tx, cursor, boxStore);
        }
    }
}
