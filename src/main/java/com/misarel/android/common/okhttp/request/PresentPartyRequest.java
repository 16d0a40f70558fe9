/*
 * Groups a patient visit with any number of prescriptions into one request object whose fields are
 * all public and are read or assigned directly, without accessors. The top level holds member,
 * order and voucher values and points to one SickTreatmentBean, one SickStateBean and a list of
 * PrescriptionsBean. Each prescription in turn holds a list of ListBean medicine lines. Every
 * class here implements Serializable, and none checks or derives any value.
 */
package com.misarel.android.common.okhttp.request;

import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;
import java.util.List;

public class PresentPartyRequest extends BaseRequset implements Serializable {

    public SickTreatmentBean sickTreatment;
    public String allergic;
    public String memberName;
    public String doctorNo;
    public String selfPId;
    public Sex memberSex;
    public String orderNo;
    public String inquiryNo;
    public int ageMonth;
    /**
     * prescriptionNo exists both here and inside each PrescriptionsBean; nothing links the two, so
     * each must be set on its own.
     */
    public String prescriptionNo;
    public String bornPlace;
    public String livePlace;
    public String mobileNo;
    public int discount;
    public String channelType;
    public int inquiryPrice;
    public String token;
    public String picIds;
    public SickStateBean sickState;
    public String returnVisit;
    public String fatherRecordNo;
    public String voucherId;
    public String commonPId;
    public float voucherMoney;
    public float voucherThroat;
    public String isClassics;
    public String supplement;
    public String isPublic;
    public String visitTemp;
    public String job;
    public String catabatic;
    public String recordNo;
    public String fistRecordNo;
    /**
     * prescriptions and each PrescriptionsBean.list start as null. A caller must assign a list
     * before adding to it, because calling add on the unassigned field throws
     * NullPointerException.
     */
    public List<PrescriptionsBean> prescriptions;
    public String isNew;

    /**
     * Because each nested bean is static, it can be created without a PresentPartyRequest instance
     * and then assigned to the sickTreatment, sickState or prescriptions field.
     */
    public static class SickTreatmentBean implements Serializable {

        public String disease;
        public String complex;
        public String fourpass;
        public String yangming;
        public String thinking;
        public String surface;
        public String lunar;
    }

    public static class SickStateBean implements Serializable {

        public String pulseCondition;
        public String tongue;
        public String face;
        public String eye;
        public String faceImg;
        public String tongueImg;
        public String other;
        public String bellyImg;
        public String currentSick;
        public String otherImg;
        public String handImg;
        public String currentSickHis;
        public String eyeImg;
        public String bewrite;
        public String assistCheckImg;
        public String hand;
        public String diagnosis;
        public String assistCheck;
        public String legsImg;
        public String legs;
        public String womenSick;
        public String sickenDate;
        public String belly;
        public String diagnosisImg;
    }

    public static class PrescriptionsBean implements Serializable {

        public String decoctMedicine;
        public String take;
        public String diet;
        public String prescriptionName;
        public String prescriptionNo;
        public int everyDayAgent;
        public int treatmentNum;
        public String treatment;
        public MedicinalType handleType;
        public int dose;
        public int treatmentPer;
        public int planHandle;
        public String isAddSugar;
        public String is_over_sign;
        public boolean isLiquidFlag;
        public List<ListBean> list;

        public static class ListBean implements Serializable {

            public String medicineName;
            public String reverseIds;
            public String unit;
            public MedicinalHandleType handle;
            public int id;
            /**
             * medicineNum is a float while price is a double, so medicineNum * price widens the
             * float and is evaluated in double. For example, 0.5f * 4.0 gives 2.0.
             */
            public float medicineNum;
            public double price;
            public float overTip;
            public String overSign;
        }
    }
}
