/*
 * Models a reply listing bonus rules. Each DataBean pairs a role string with a list of
 * AreaBonosBean entries, and each entry holds an area number plus the ints start, end, fix and
 * percent. The classes only store values: they compute no bonus, check no ranges, and keep no link
 * between the outer role and the role inside each entry.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class BounsRuleResponse extends BaseResponse implements Serializable {


    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * areaBonos : [{"areaNo":null,"end":200,"fix":50,"percent":0,"role":"4","start":0}]
         * role : 2
         */

        private String role;
        /**
         * Stays null until set, so code iterating it must check for null before looping.
         */
        private List<AreaBonosBean> areaBonos;

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public List<AreaBonosBean> getAreaBonos() {
            return areaBonos;
        }

        public void setAreaBonos(List<AreaBonosBean> areaBonos) {
            this.areaBonos = areaBonos;
        }

        public static class AreaBonosBean implements Serializable {
            /**
             * areaNo : null
             * end : 200
             * fix : 50
             * percent : 0
             * role : 4
             * start : 0
             */

            private Object areaNo;
            /**
             * Unset ints default to 0, so a rule missing end reads the same as one with end 0.
             * Nothing here requires start to be below end.
             */
            private int end;
            private int fix;
            private int percent;
            private String role;
            private int start;

            /**
             * Declared Object, so the runtime type is whatever the deserializer picked; the sample
             * shows null. Test with instanceof before casting.
             */
            public Object getAreaNo() {
                return areaNo;
            }

            public void setAreaNo(Object areaNo) {
                this.areaNo = areaNo;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public int getFix() {
                return fix;
            }

            public void setFix(int fix) {
                this.fix = fix;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }
        }
    }
}
