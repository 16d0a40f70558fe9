/*
 * Carries category data as a response: one DataBean holds several category values as plain strings
 * plus menuList, a two-level tree in which each ChildListData entry owns a list of DataListBean
 * leaves. Readers go from getData() to getMenuList() and then to each entry's getChildList(), and
 * any level can be null when it was never filled. The leaf repeats an id and name and adds
 * parentId, the only link the data carries back to its entry.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 功效分类
 * 归经分类
 * 医药典籍分类
 */
public class KnowledgeTypeResponse extends BaseResponse {
    /**
     * Null until setData runs, which makes getData() the first null check on every read path.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public class DataBean {
        private String medicineEffect;//功效分类
        private String medicineEffectXing;//性(五)
        private String medicineEffectWei;//味(五)
        private String medicineEffectJing;//经络(十二)

        /**
         * dynastyList, deptList and famousBookList are single Strings, not collections; this class
         * never splits or parses them.
         */
        private String dynastyList;//年代
        private String deptList;//科室分类
        private String famousBookList;//名家
        private String famousBookType;//医药典籍分类


        /**
         * The first level of the tree, returned as the same list object, so changes made through
         * the getter also change this response.
         */
        private List<ChildListData> menuList;

        public String getMedicineEffect() {
            return medicineEffect;
        }

        public String getMedicineEffectXing() {
            return medicineEffectXing;
        }

        public String getMedicineEffectWei() {
            return medicineEffectWei;
        }

        public String getMedicineEffectJing() {
            return medicineEffectJing;
        }

        public void setMedicineEffect(String medicineEffect) {
            this.medicineEffect = medicineEffect;
        }

        public void setMedicineEffectXing(String medicineEffectXing) {
            this.medicineEffectXing = medicineEffectXing;
        }

        public void setMedicineEffectWei(String medicineEffectWei) {
            this.medicineEffectWei = medicineEffectWei;
        }

        public void setMedicineEffectJing(String medicineEffectJing) {
            this.medicineEffectJing = medicineEffectJing;
        }

        public String getDynastyList() {
            return dynastyList;
        }

        public String getDeptList() {
            return deptList;
        }

        public String getFamousBookList() {
            return famousBookList;
        }

        public String getFamousBookType() {
            return famousBookType;
        }

        public void setDynastyList(String dynastyList) {
            this.dynastyList = dynastyList;
        }

        public void setDeptList(String deptList) {
            this.deptList = deptList;
        }

        public void setFamousBookList(String famousBookList) {
            this.famousBookList = famousBookList;
        }

        public void setFamousBookType(String famousBookType) {
            this.famousBookType = famousBookType;
        }

        public List<ChildListData> getMenuList() {
            return menuList;
        }

        public void setMenuList(List<ChildListData> menuList) {
            this.menuList = menuList;
        }

        /**
         * A non-static inner class of DataBean that implements Serializable and holds its own id,
         * a name and the leaves under it.
         */
        public class ChildListData implements Serializable {
            private int id;
            private String name;
            private List<ChildListData.DataListBean> childList;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ChildListData.DataListBean> getChildList() {
                return childList;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setChildList(List<ChildListData.DataListBean> childList) {
                this.childList = childList;
            }

            /**
             * Leaf of the tree; nothing here checks that parentId equals the id of the
             * ChildListData whose list holds it, so a leaf with parentId 5 can sit under an entry
             * with id 3 if the data says so.
             */
            public class DataListBean implements Serializable {
                private int id;
                private String name;
                /**
                 * A primitive int, so a missing value reads 0 rather than null.
                 */
                private int parentId;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public int getParentId() {
                    return parentId;
                }

                public void setId(int id) {
                    this.id = id;
                }


                public void setName(String name) {
                    this.name = name;
                }

                public void setParentId(int parentId) {
                    this.parentId = parentId;
                }
            }
        }
    }


}
