/*
 * Writes medicine price lists, given as GetAllMedicineSecResponse list items, into two stores: the
 * SQLite table t_medicinal_new_price and, through insertList, the ObjectBox records of
 * MedicinalBeanDao. insertList runs insertAll first and then replaces the ObjectBox records for
 * that area and shop. deleteByShop clears only the SQLite side. Each row or record carries the
 * area and shop numbers the caller passes in.
 */
package com.misarel.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量插入
 * 事务管理
 */

//传统SQL，不用ObjectBox
public class MedicinalPriceDao {
    private DatabaseHelper dbHelper;
    /**
     * Kept for insertList, which needs it to reach the MedicinalBeanDao singleton.
     */
    private final Context context;

    public MedicinalPriceDao(Context context) {
        this.context = context;
        dbHelper = DatabaseHelper.getInstance(context);
    }

    // 1. 插入方法（事务 + 批量插入）
    public void insertAll(List<GetAllMedicineSecResponse.DataBean.ListBean> list, String areaNo, String shopNo) {
        // All rows go in one transaction. If any insert or getter throws, nothing from this call
        // is committed, and the exception is swallowed without telling the caller. db.insert
        // itself returns -1 for a failed row without throwing, so such a row is skipped while the
        // rest are committed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction(); // 开启事务
        try {
            for (GetAllMedicineSecResponse.DataBean.ListBean medicinal : list) {
                ContentValues values = new ContentValues();
                values.put("areaNo", areaNo);
                values.put("shop_no", shopNo);
                values.put("medicinal_id", medicinal.getId());
                values.put("chmatch", medicinal.getMatch());
                values.put("all_alias", medicinal.getAllAlias());
                // name and all_alias both take getAllAlias.
                values.put("name", medicinal.getAllAlias());
                values.put("price", medicinal.getPrice());
                values.put("unit", medicinal.getUnit());
                values.put("over_sign", medicinal.getOverquatity());
                values.put("over_tip", medicinal.getOverTip());
                values.put("reverse_ids", medicinal.getReverseIds());
                values.put("costPrice", medicinal.getCostPrice());
                values.put("ratio", medicinal.getRatio());
                values.put("changeRatio", medicinal.getChangeRatio());
                if (medicinal.getHandle() != null) {
                    // handle is stored as its toString text, or as an empty string when it is
                    // absent; insertList stores getChName instead.
                    values.put("handle", medicinal.getHandle().toString());
                } else {
                    values.put("handle", "");
                }
                values.put("kind", medicinal.getKind());
                db.insert("t_medicinal_new_price", null, values);
            }
            db.setTransactionSuccessful(); // 标记事务成功
        } catch (Exception e) {
        } finally {
            db.endTransaction(); // 结束事务
        }
    }

    // 2. 删除方法（按条件删除）
    public int deleteByShop(String areaNo, String shopNo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // 使用占位符避免SQL注入
        String whereClause = "areaNo = ? AND shop_no = ?";
        String[] whereArgs = {areaNo, shopNo};

        // Returns the number of rows removed, which is 0 when none match.
        int rowsDeleted = db.delete("t_medicinal_new_price", whereClause, whereArgs);

        // 添加日志记录删除结果
        if (rowsDeleted > 0) {
            LogUtils.debugTagged("DB","Successfully deleted " + rowsDeleted + " rows.");
        } else {
            LogUtils.debugTagged("DB","No rows were deleted.");
        }

        return rowsDeleted;
    }

    // 3. 插入列表: also into the medicine cache (MedicinalBeanDao), which the callers read back
    public void insertList(List<GetAllMedicineSecResponse.DataBean.ListBean> list, String areaNo, String shopNo) {
        // SQLite rows are written first. A null list is swallowed there but then throws
        // NullPointerException in the loop below.
        insertAll(list, areaNo, shopNo);
        List<MedicinalBean> beans = new ArrayList<>();
        for (GetAllMedicineSecResponse.DataBean.ListBean medicinal : list) {
            MedicinalBean bean = new MedicinalBean();
            bean.setAreaNo(areaNo);
            bean.setShopNo(shopNo);
            bean.setId(medicinal.getId());
            bean.setAllAlias(medicinal.getAllAlias());
            bean.setName(medicinal.getAllAlias());
            bean.setPrice(medicinal.getPrice());
            bean.setUnit(medicinal.getUnit());
            bean.setReverseIds(medicinal.getReverseIds());
            // Unlike insertAll, the ObjectBox record gets the handle's getChName, and costPrice is
            // not copied.
            bean.setHandle(medicinal.getHandle() == null ? "" : medicinal.getHandle().getChName());
            bean.setOverTip(medicinal.getOverTip());
            bean.setOverSign(medicinal.getOverquatity());
            bean.setChmatch(medicinal.getMatch());
            bean.setKind(medicinal.getKind());
            bean.setRatio(medicinal.getRatio());
            bean.setChangeRatio(medicinal.getChangeRatio());
            beans.add(bean);
        }
        // Replaces every ObjectBox record of this area and shop with the converted list. A
        // DbException here is rethrown after the SQLite rows have already been committed.
        MedicinalBeanDao.getInstance(context).replaceAll(areaNo, shopNo, beans);
    }
}
