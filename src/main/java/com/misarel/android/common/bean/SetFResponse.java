/*
 * Holds a response whose payload is one DataBean, which pairs a list of Data rows with an int
 * total. Each Data row is a flat set of fields filled through setters: most are ints that default
 * to 0, a few are Strings, and two are Integers that default to null. Alongside the values sit
 * eight title_ Strings. The only Data constructor fills just those eight, so a row built in code
 * keeps every other field at its default until setters run. Nothing here checks that total matches
 * the size of rows.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class SetFResponse extends BaseResponse {

    /**
     * Null until setData runs; getData hands back this same DataBean instance, so changes made
     * through it are seen by every holder of the response.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    /**
     * Static nested, so a DataBean can be created without an enclosing SetFResponse, unlike the
     * inner classes used by several other response beans in this package.
     */
    public static class DataBean {

        /**
         * Stays null when never set, and getRows returns this list itself rather than a copy, so
         * callers that add or remove entries change this bean.
         */
        private List<Data> rows;
        /**
         * Stored as given and never derived from rows: a total of 50 with ten rows, or 0 with
         * three rows, is kept exactly as set.
         */
        private int total;

        public List<Data> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Replaces only the list reference and leaves total untouched, so a caller that changes
         * rows must also call setTotal if the two are to agree.
         */
        public void setRows(List<Data> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Static like its parent, so rows can be built directly, but it has no no-argument
         * constructor: new Data() does not compile, and every row built in code must pass the
         * eight titles.
         */
        public static class Data {
            private String city;
            private String doctorName;

            /**
             * isWin and money are Integer rather than int, so they can hold null, and both start
             * null because the constructor does not set them.
             */
            private Integer isWin;
            private Integer money;
            private int avgMedicinePrice;
            private int awardMoney;
            private int chengYao;
            private int curMedicinePrice;
            private String doctorNo;
            private int dragon2Num;
            private int dragonNum;
            private int eightNum;
            private int eleven;
            private int fuZhen;
            private int id;
            private int inviteDoctorNum;
            private int inviteMemberNum;
            private int jinCao;
            private int jinCaoSum;
            private int keLi;
            private String name;
            private int nine;
            private int one;
            private int otherMedicinePrice;
            private int plasterAiMoney;
            private int plasterAiTimes;
            private int red2Num;
            private int redNum;
            private int targetNum;
            private int ten;
            private int tenNum;
            private int totalMedicinePrice;
            private int totalNum;
            private int twelve;
            private int yinPian;
            private int zhuanFang;
            /**
             * The eight title_ Strings have suffixes matching the doctorName, money,
             * totalMedicinePrice, nine, ten, eleven, twelve and one value fields, and they are the
             * only fields the constructor sets.
             */
            private String title_doctorName;
            private String title_money;
            private String title_totalMedicinePrice;
            private String title_nine;
            private String title_ten;
            private String title_eleven;
            private String title_twelve;
            private String title_one;

            /**
             * Stores the arguments in order with no null or empty checks; for example new Data(a,
             * b, c, d, e, f, g, h) makes getTitle_doctorName() return a and getTitle_one() return
             * h, while money stays null and every int field stays 0.
             */
            public Data(String title_doctorName, String title_money, String title_totalMedicinePrice,String title_nine,
                        String title_ten,String title_eleven,String title_twelve,String title_one){
                this.title_doctorName=title_doctorName;
                this.title_money=title_money;
                this.title_totalMedicinePrice=title_totalMedicinePrice;
                this.title_nine=title_nine;
                this.title_ten=title_ten;
                this.title_eleven=title_eleven;
                this.title_twelve=title_twelve;
                this.title_one=title_one;

            }
            public int getAvgMedicinePrice() {
                return avgMedicinePrice;
            }

            /**
             * Declared Integer but backed by an int field, so the value is autoboxed and is never
             * null; an award that was never set reads as 0.
             */
            public Integer getAwardMoney() {
                return awardMoney;
            }

            public int getChengYao() {
                return chengYao;
            }

            public String getCity() {
                return city;
            }

            public int getCurMedicinePrice() {
                return curMedicinePrice;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public String getDoctorNo() {
                return doctorNo;
            }

            public int getDragon2Num() {
                return dragon2Num;
            }

            public int getDragonNum() {
                return dragonNum;
            }

            public int getEightNum() {
                return eightNum;
            }

            public int getEleven() {
                return eleven;
            }

            public int getFuZhen() {
                return fuZhen;
            }

            public int getId() {
                return id;
            }

            public int getInviteDoctorNum() {
                return inviteDoctorNum;
            }

            public int getInviteMemberNum() {
                return inviteMemberNum;
            }

            /**
             * Returns the Integer as is, so callers get null when isWin was never set and must
             * check it before unboxing.
             */
            public Integer getIsWin() {
                return isWin;
            }

            public int getJinCao() {
                return jinCao;
            }

            public int getJinCaoSum() {
                return jinCaoSum;
            }

            public int getKeLi() {
                return keLi;
            }

            /**
             * Declared int while the field is Integer, so the value is unboxed on return; when
             * money is null, as it is right after construction, this call throws
             * NullPointerException.
             */
            public int getMoney() {
                return money;
            }

            public String getName() {
                return name;
            }

            public int getNine() {
                return nine;
            }

            public int getOne() {
                return one;
            }

            public int getOtherMedicinePrice() {
                return otherMedicinePrice;
            }

            public int getPlasterAiMoney() {
                return plasterAiMoney;
            }

            public int getPlasterAiTimes() {
                return plasterAiTimes;
            }

            public int getRed2Num() {
                return red2Num;
            }

            public int getRedNum() {
                return redNum;
            }

            public int getTargetNum() {
                return targetNum;
            }

            public int getTen() {
                return ten;
            }

            public int getTenNum() {
                return tenNum;
            }

            public String getTitle_doctorName() {
                return title_doctorName;
            }

            public String getTitle_eleven() {
                return title_eleven;
            }

            public String getTitle_money() {
                return title_money;
            }

            public String getTitle_nine() {
                return title_nine;
            }

            public String getTitle_one() {
                return title_one;
            }

            public String getTitle_ten() {
                return title_ten;
            }

            public String getTitle_totalMedicinePrice() {
                return title_totalMedicinePrice;
            }

            public String getTitle_twelve() {
                return title_twelve;
            }

            public int getTotalMedicinePrice() {
                return totalMedicinePrice;
            }

            public int getTotalNum() {
                return totalNum;
            }

            public int getTwelve() {
                return twelve;
            }

            public int getYinPian() {
                return yinPian;
            }

            public int getZhuanFang() {
                return zhuanFang;
            }

            public void setAvgMedicinePrice(int avgMedicinePrice) {
                this.avgMedicinePrice = avgMedicinePrice;
            }

            /**
             * Writes the same int field as the Integer overload further down; a call with an int
             * argument picks this overload.
             */
            public void setAwardMoney(int awardMoney) {
                this.awardMoney = awardMoney;
            }

            public void setChengYao(int chengYao) {
                this.chengYao = chengYao;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCurMedicinePrice(int curMedicinePrice) {
                this.curMedicinePrice = curMedicinePrice;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public void setDragon2Num(int dragon2Num) {
                this.dragon2Num = dragon2Num;
            }

            public void setDragonNum(int dragonNum) {
                this.dragonNum = dragonNum;
            }

            public void setEightNum(int eightNum) {
                this.eightNum = eightNum;
            }

            public void setEleven(int eleven) {
                this.eleven = eleven;
            }

            public void setFuZhen(int fuZhen) {
                this.fuZhen = fuZhen;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setInviteDoctorNum(int inviteDoctorNum) {
                this.inviteDoctorNum = inviteDoctorNum;
            }

            public void setInviteMemberNum(int inviteMemberNum) {
                this.inviteMemberNum = inviteMemberNum;
            }

            /**
             * Accepts null, which getIsWin then returns unchanged.
             */
            public void setIsWin(Integer isWin) {
                this.isWin = isWin;
            }

            public void setJinCao(int jinCao) {
                this.jinCao = jinCao;
            }

            public void setJinCaoSum(int jinCaoSum) {
                this.jinCaoSum = jinCaoSum;
            }

            public void setKeLi(int keLi) {
                this.keLi = keLi;
            }

            /**
             * One of two setMoney overloads that write the same Integer field: this one accepts
             * null, while the int overload autoboxes, so setMoney(5) and
             * setMoney(Integer.valueOf(5)) store equal values.
             */
            public void setMoney(Integer money) {
                this.money = money;
            }

            /**
             * Chosen for int arguments, because Java prefers this exact match over boxing into the
             * Integer overload.
             */
            public void setMoney(int money) {
                this.money = money;
            }

            /**
             * Unboxes into the int field, so passing null throws NullPointerException; a non-null
             * value such as 200 is stored as 200.
             */
            public void setAwardMoney(Integer awardMoney) {
                this.awardMoney = awardMoney;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNine(int nine) {
                this.nine = nine;
            }

            public void setOne(int one) {
                this.one = one;
            }

            public void setOtherMedicinePrice(int otherMedicinePrice) {
                this.otherMedicinePrice = otherMedicinePrice;
            }

            public void setPlasterAiMoney(int plasterAiMoney) {
                this.plasterAiMoney = plasterAiMoney;
            }

            public void setPlasterAiTimes(int plasterAiTimes) {
                this.plasterAiTimes = plasterAiTimes;
            }

            public void setRed2Num(int red2Num) {
                this.red2Num = red2Num;
            }

            public void setRedNum(int redNum) {
                this.redNum = redNum;
            }

            public void setTargetNum(int targetNum) {
                this.targetNum = targetNum;
            }

            public void setTen(int ten) {
                this.ten = ten;
            }

            public void setTenNum(int tenNum) {
                this.tenNum = tenNum;
            }

            /**
             * Overwrites the value given to the constructor; like every title setter it does no
             * checks, so null is stored as is.
             */
            public void setTitle_doctorName(String title_doctorName) {
                this.title_doctorName = title_doctorName;
            }

            public void setTitle_eleven(String title_eleven) {
                this.title_eleven = title_eleven;
            }

            public void setTitle_money(String title_money) {
                this.title_money = title_money;
            }

            public void setTitle_nine(String title_nine) {
                this.title_nine = title_nine;
            }

            public void setTitle_one(String title_one) {
                this.title_one = title_one;
            }

            public void setTitle_ten(String title_ten) {
                this.title_ten = title_ten;
            }

            public void setTitle_totalMedicinePrice(String title_totalMedicinePrice) {
                this.title_totalMedicinePrice = title_totalMedicinePrice;
            }

            public void setTitle_twelve(String title_twelve) {
                this.title_twelve = title_twelve;
            }

            public void setTotalMedicinePrice(int totalMedicinePrice) {
                this.totalMedicinePrice = totalMedicinePrice;
            }

            public void setTotalNum(int totalNum) {
                this.totalNum = totalNum;
            }

            public void setTwelve(int twelve) {
                this.twelve = twelve;
            }

            public void setYinPian(int yinPian) {
                this.yinPian = yinPian;
            }

            public void setZhuanFang(int zhuanFang) {
                this.zhuanFang = zhuanFang;
            }
        }
    }
}
