/*
 * Keeps medicine records in an ObjectBox box, scoped by area number and shop number, and answers
 * lookups by kind, by id list, or by text in name or chmatch. A single lazily created instance
 * holds the box taken from the application's BoxStore. Each lookup builds a QueryBuilder, adds
 * case-insensitive equality on area and shop first, then adds its own conditions, runs find, and
 * closes the Query.
 */
package com.misarel.android.database;

import android.content.Context;

import com.misarel.android.base.BaseApplication;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.bean.MedicinalBean_;
import com.misarel.android.utils.LogUtils;

import io.objectbox.Box;
import io.objectbox.exception.DbException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 *  单例模式
 *  增删改查
 */
public class MedicinalBeanDao {
    /**
     * Created under the class lock in getInstance; later calls return it whatever Context they
     * pass.
     */
    private static MedicinalBeanDao instance;
    private final Box<MedicinalBean> box;

    /**
     * The application context must be a BaseApplication, or the cast throws ClassCastException.
     */
    private MedicinalBeanDao(Context context) {
        this.box = ((BaseApplication) context.getApplicationContext()).getBoxStore().boxFor(MedicinalBean.class);
    }

    public static synchronized MedicinalBeanDao getInstance(Context context) {
        if (instance == null) {
            instance = new MedicinalBeanDao(context);
        }
        return instance;
    }

    // 完整替换方法：删除旧数据后插入新数据
    public void replaceAll(String areaNo, String shopNo, List<MedicinalBean> list){

            // Removal and put are separate box calls. A DbException from either one is printed,
            // logged and rethrown, and rows removed before a failing put stay removed. A null or
            // empty list only clears the area and shop; for example, an empty list for shop A
            // leaves shop A with no records.
            try {
                // 1. 删除旧数据
                QueryBuilder<MedicinalBean> deleteBuilder = box.query();
                deleteBuilder.equal(MedicinalBean_.areaNo, areaNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
                deleteBuilder.equal(MedicinalBean_.shopNo, shopNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
                Query<MedicinalBean> deleteQuery = deleteBuilder.build();
                Long deletedCount = deleteQuery.remove(); // 删除的条数
                deleteQuery.close();

                LogUtils.errorTagged("ok","删除旧数据条数="+deletedCount);

                // 2. 批量插入新数据
                if (list != null && !list.isEmpty()) {
                    box.put( list);
                    LogUtils.errorTagged("ok","shopNo:"+"---"+shopNo+"--："+list.size());
                }


            } catch (DbException e) {
                e.printStackTrace();
                LogUtils.errorTagged("DB",e.toString());
                throw e; // 重新抛出异常
            }

    }

    // 删除所有
    public void removeAll() {
        // Clears the whole box, across all areas and shops.
        box.removeAll();
    }

    // 查询
    public List<MedicinalBean> queryByAreaShopKind(String areaNo, String shopNo, String kind) {
        QueryBuilder<MedicinalBean> builder = box.query();

        builder.equal(MedicinalBean_.areaNo, areaNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(MedicinalBean_.shopNo, shopNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // kind is matched as a substring, ignoring case, not by equality.
        builder.contains(MedicinalBean_.kind, kind, QueryBuilder.StringOrder.CASE_INSENSITIVE);

        Query<MedicinalBean> query = builder.build();
        List<MedicinalBean> result = query.find();
        query.close(); // 关闭查询

        return result;
    }

    /**
     * Same as queryByAreaShopKind without the kind filter, so it returns every record of that area
     * and shop.
     */
    public List<MedicinalBean> queryByAreaShop(String areaNo, String shopNo) {
        QueryBuilder<MedicinalBean> builder = box.query();

        builder.equal(MedicinalBean_.areaNo, areaNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(MedicinalBean_.shopNo, shopNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);

        Query<MedicinalBean> query = builder.build();
        List<MedicinalBean> result = query.find();
        query.close(); // 关闭查询

        return result;
    }

    public List<MedicinalBean> queryByIds(String areaNo, String shopNo, List<Integer> ids) {
        // Null or empty ids return an empty list without querying. The ids are unboxed into an int
        // array because in() takes primitives, so a null element throws NullPointerException here.
        if (ids == null || ids.isEmpty()) return new ArrayList<>();

        // 将 Integer 列表转换为 int 数组
        int[] idsArray = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idsArray[i] = ids.get(i);
        }

        QueryBuilder<MedicinalBean> builder = box.query();
        builder.equal(MedicinalBean_.areaNo, areaNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(MedicinalBean_.shopNo, shopNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.in(MedicinalBean_.id, idsArray);

        Query<MedicinalBean> query = builder.build();
        List<MedicinalBean> result = query.find(); // 执行查询
        query.close(); // 关闭查询

        return result;
    }

    /** The medicine search by name or pinyin match, by the name the picker calls it. */
    public List<MedicinalBean> findByKeyword(String areaNo, String shopNo, String keyword) {
        return queryByNameOrMatch(areaNo, shopNo, keyword);
    }

    public List<MedicinalBean> queryByNameOrMatch(String areaNo, String shopNo, String searchKey) {
        QueryBuilder<MedicinalBean> builder = box.query();

        builder.equal(MedicinalBean_.areaNo, areaNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        builder.equal(MedicinalBean_.shopNo, shopNo, QueryBuilder.StringOrder.CASE_INSENSITIVE);

        // 按 name 与 chmatch 两个字段匹配 searchKey
        builder.contains(MedicinalBean_.name, searchKey, QueryBuilder.StringOrder.CASE_INSENSITIVE);
        // or() joins the name and chmatch conditions, so a record that holds the key in either
        // field qualifies.
        builder.or();
        builder.contains(MedicinalBean_.chmatch, searchKey, QueryBuilder.StringOrder.CASE_INSENSITIVE);

        Query<MedicinalBean> query = builder.build();
        List<MedicinalBean> result = query.find();
        query.close();

        return result;
    }







}
