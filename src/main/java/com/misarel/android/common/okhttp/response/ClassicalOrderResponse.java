/*
 * Holds the decoded payload of one classical order reply as plain mutable beans.
 * ClassicalOrderResponse wraps a single DataBean, and DataBean carries flat order, patient, fee
 * and voucher fields plus nested TradeOrder, SickStateBean, SickTreatmentBean and VoucherEntity
 * objects and a list of PrescriptionsBean. Each PrescriptionsBean holds its own list of ListBean
 * items and an optional SelfBean. Every accessor reads or writes exactly one field with no checks,
 * so totals, counts and CN text fields are never derived from one another here, and whoever fills
 * the beans must keep them consistent. All nested classes implement Serializable, and the only
 * behaviour beyond accessors is three toString methods that build debug text.
 */
package com.misarel.android.common.okhttp.response;

import com.misarel.android.common.bean.MedicainalTypeBean;
import com.misarel.android.common.myenum.MedicinalHandleType;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;

import java.io.Serializable;
import java.util.List;

/**
 * Adds a single DataBean payload to the members inherited from BaseResponse. The field starts null
 * and stays null until it is assigned, so calling getData().getX() on a reply without data throws
 * NullPointerException.
 */
public class ClassicalOrderResponse extends BaseResponse {

    private DataBean data;

    /**
     * Returns the stored DataBean itself rather than a copy, so changes made through the returned
     * object are seen by every later getData call.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the payload reference; passing null clears it, and the DataBean held before is left
     * unchanged.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record of one order with no logic beyond accessors and toString, so any relation
     * between fields, such as a total against the prices of its prescriptions, holds only if the
     * code filling it keeps it. Java serialization of a DataBean walks every non-null field and
     * throws NotSerializableException if any reachable object's class does not implement
     * Serializable; this matters most for the Object-typed fields and the list contents.
     */
    public static class DataBean implements Serializable{

        /**
         * The String fields hold whatever text was set, including null; none is trimmed, parsed or
         * checked against the enum-typed fields. For example, handleStatus and handleStatusCN,
         * payStatus and payStatusCN, or memberSex and memberSexCN can disagree.
         */
        private String decoctMedicine;
        /**
         * decoctPrice and the other int money fields (serviceFee, treatmentFee, expressFee,
         * allMedicinePrice, handleFee, discount and allPrescriptionPrice) default to 0 when never
         * set, so an absent amount reads the same as a real zero. No method here sums them, so
         * allMedicinePrice is not recomputed when prescriptions change.
         */
        private int decoctPrice;
        /**
         * isFollow and the other boolean fields named isX are exposed as isX() and setX(), for
         * example isFollow() and setFollow(true). Under JavaBeans naming the property is follow,
         * not isFollow, which matters to any tool that maps by accessor names rather than field
         * names.
         */
        private boolean isFollow;
        private String templateId;
        private String answer;
        private int serviceFee;
        private String diagnosis;
        private int treatmentFee;
        private String partnerName;
        private String label;
        private int expressFee;
        private String diet;
        private String doctorRemark;
        private int allMedicinePrice;
        private String action;
        /**
         * Boxed, unlike treatmentPercent, so null is a possible value. Assigning
         * getTeacherPercent() to an int auto-unboxes and throws NullPointerException when nothing
         * was set, whereas treatmentPercent simply reads 0.
         */
        private Integer teacherPercent;
        private String teacherNo;
        private String teacherName;
        private String recordKind;
        private boolean isChange;
        private String prescriptionNo;
        private int inquiryId;
        private String inquiryAnswer;
        private boolean isGetUserInfo;
        private String token;
        private String remissionCN;
        private String remission;
        /**
         * ageMonth is an int here but an Object in PrescriptionsBean, so copying a prescription's
         * ageMonth into this field needs a cast or conversion.
         */
        private int ageMonth;
        /**
         * height and weight are held as text and nothing here parses them, so any numeric use must
         * handle null and non-numeric strings.
         */
        private String height;
        private String weight;
        private int allPrescriptionPrice;
        private String allergic;
        private String areaNo;
        /**
         * et_examination has two accessor pairs, getet_examination/setet_examination and
         * getEt_examination/setEt_examination. Both pairs read and write this same field, so a
         * value set through one spelling is returned by the other.
         */
        private String et_examination;
        private String pastSick;
        private String bornPlace;
        private int catabatic;
        private boolean isOld;
        private String channelType;
        private String channelTypeCN;
        private String content;
        private String createTime;
        private int discount;
        private String doctorName;
        private String doctorNo;
        private String fatherRecordNo;
        private String fistRecordNo;
        private int handleFee;
        private String handleStatus;
        private String handleStatusCN;
        private int id;
        private String inquiryNo;
        private String reservationNo;
        /**
         * inquiryPrice is a float, unlike the int fees around it, so an expression such as
         * inquiryPrice + serviceFee is evaluated in float. A float carries only about seven
         * significant decimal digits, so large or fractional amounts can pick up rounding error.
         */
        private float inquiryPrice;
        private String isClassics;
        private String isNew;
        private boolean isUserShow;
        private String isPublic;
        private String job;
        private String livePlace;
        private String memberName;
        private String memberNo;
        /**
         * Held as the Sex enum here, while PrescriptionsBean.memberSex is an Object, so code
         * copying between them needs a cast or a lookup. Enum values are serializable, so this
         * field does not block Java serialization of the bean.
         */
        private Sex memberSex;
        private String memberSexCN;
        private String mobileNo;
        private String payStatus;
        private String payStatusCN;
        /**
         * payTime, payType and transformFlag are declared as Object and can hold any runtime type.
         * A reader must check with instanceof before casting, because a wrong cast fails with
         * ClassCastException. Under Java serialization the held value must itself be serializable,
         * or writing the bean throws NotSerializableException.
         */
        private Object payTime;
        private Object payType;
        private String payTypeCN;
        private String recordNo;
        private String orderNo;
        private String remark;
        private int returnVisit;
        /**
         * sickState, tradeOrder and sickTreatment are separate nested beans, and each may be null.
         * Some of their fields repeat names found here (pastSick, diagnosis, thinkWay, eyeImg,
         * tongueImg and recordNo), but they are independent copies, and setting one never changes
         * the other.
         */
        private SickStateBean sickState;
        private TradeOrder tradeOrder;
        private SickTreatmentBean sickTreatment;
        private String supplement;
        private String supplementImg;
        private Object transformFlag;
        private int visitTemp;
        /**
         * voucher and voucherId are independent. Setting voucherId does not load or replace
         * voucher, and voucher.getVoucherId() can hold a different number.
         */
        private VoucherEntity voucher;
        private int voucherId;
        private String is_delivery;
        /**
         * prescriptions may be null or empty. The getter returns this list object itself, so
         * adding or removing items through it changes the bean directly. Because PrescriptionsBean
         * does not override equals, contains and remove match elements by identity.
         */
        private List<PrescriptionsBean> prescriptions;
        /**
         * Holds plain strings rather than beans. Nothing here removes the listed entries from
         * prescriptions, so the two lists can overlap.
         */
        private List<String> deletePrescriptions;
        private String returnVisitFlag;
        /**
         * voucherThroat and voucherMoney are floats, while VoucherEntity keeps throat and money as
         * ints, and no code converts between them. Copying a voucher value in loses nothing, but
         * copying one back needs an explicit narrowing cast that drops the fraction; for example,
         * (int) 9.9f gives 9.
         */
        private float voucherThroat;
        private float voucherMoney;
        private String voucheType;
        private String partnerNo;
        private int treatmentPercent;
        private String selfPId;
        private String commonPId;
        /**
         * startMake, subscribe, splitNum and splitFlag are ordinary fields despite the extra
         * spacing. Like every field declared after commonPId, they are not printed by toString.
         */
        private     int   startMake;
        private       int   subscribe;
        /**
         * handleType is the MedicinalType enum and handleTypeCN is a separate String, so setting
         * one leaves the other unchanged. Each PrescriptionsBean has its own handleType of the
         * same enum type.
         */
        private     MedicinalType   handleType;
        private       int   splitNum;
        private       String   splitFlag;
        private String auditStatus;
        private String expressType;
        private String expressTypeCN;
        private String eyeImg;
        private String handleTypeCN;
        /**
         * Boxed Integer, so it is null until set; unboxing a null value into an int throws
         * NullPointerException.
         */
        private Integer relativeId;
        private String soakFlag;
        private String thinkWay;
        private String tongueImg;
        private String updateFlag;

        public String getAction() {
            return action;
        }

        /**
         * The element type is the nested DococtBean of PrescriptionKindsMoneyResponse.DataBean, so
         * this field follows that class's shape. Each PrescriptionsBean also has its own
         * dococtBeanList of the same type, and nothing keeps the two in step.
         */
        private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> dococtBeanList;

        /**
         * Returns the stored list itself, which is null until setDococtBeanList runs.
         */
        public List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> getDococtBeanList() {
            return dococtBeanList;
        }

        /**
         * Keeps the passed reference as is, so later changes the caller makes to that list show
         * through the getter.
         */
        public void setDococtBeanList(List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> dococtBeanList) {
            this.dococtBeanList = dococtBeanList;
        }
        public int getStartMake() {
            return startMake;
        }

        public void setStartMake(int startMake) {
            this.startMake = startMake;
        }

        public int getSubscribe() {
            return subscribe;
        }

        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }

        /**
         * Returns the enum value as set. It may be null, and a switch on a null enum throws
         * NullPointerException.
         */
        public MedicinalType getHandleType() {
            return handleType;
        }

        public void setHandleType(MedicinalType handleType) {
            this.handleType = handleType;
        }

        public int getSplitNum() {
            return splitNum;
        }

        public void setSplitNum(int splitNum) {
            this.splitNum = splitNum;
        }

        public String getSplitFlag() {
            return splitFlag;
        }

        public void setSplitFlag(String splitFlag) {
            this.splitFlag = splitFlag;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Reads typeList, which is declared after these accessors. A Java method may use an
         * instance field declared later in the class, so this order has no effect.
         */
        public List<MedicainalTypeBean> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<MedicainalTypeBean> typeList) {
            this.typeList = typeList;
        }

        /**
         * Null until set, and not included in the toString output.
         */
        private   List<MedicainalTypeBean>   typeList;

        /**
         * Declares no fields or methods, so an instance carries no data, and two instances differ
         * only by identity.
         */
        public static class DiscountVolume implements  Serializable{

        }
        public String getDecoctMedicine() {
            return decoctMedicine;
        }

        public void setDecoctMedicine(String decoctMedicine) {
            this.decoctMedicine = decoctMedicine;
        }

        public int getDecoctPrice() {
            return decoctPrice;
        }

        public void setDecoctPrice(int decoctPrice) {
            this.decoctPrice = decoctPrice;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(int serviceFee) {
            this.serviceFee = serviceFee;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public int getTreatmentFee() {
            return treatmentFee;
        }

        public void setTreatmentFee(int treatmentFee) {
            this.treatmentFee = treatmentFee;
        }

        public String getPartnerName() {
            return partnerName;
        }

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getExpressFee() {
            return expressFee;
        }

        public void setExpressFee(int expressFee) {
            this.expressFee = expressFee;
        }

        public String getDiet() {
            return diet;
        }

        public void setDiet(String diet) {
            this.diet = diet;
        }

        public String getDoctorRemark() {
            return doctorRemark;
        }

        public void setDoctorRemark(String doctorRemark) {
            this.doctorRemark = doctorRemark;
        }

        /**
         * Returns the stored int as set; it is not a sum over the prescriptions or their items.
         */
        public int getAllMedicinePrice() {
            return allMedicinePrice;
        }

        public void setAllMedicinePrice(int allMedicinePrice) {
            this.allMedicinePrice = allMedicinePrice;
        }

        public Integer getTeacherPercent() {
            return teacherPercent;
        }

        public void setTeacherPercent(Integer teacherPercent) {
            this.teacherPercent = teacherPercent;
        }

        public String getTeacherNo() {
            return teacherNo;
        }

        public void setTeacherNo(String teacherNo) {
            this.teacherNo = teacherNo;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getRecordKind() {
            return recordKind;
        }

        public void setRecordKind(String recordKind) {
            this.recordKind = recordKind;
        }

        public String getPrescriptionNo() {
            return prescriptionNo;
        }

        public void setPrescriptionNo(String prescriptionNo) {
            this.prescriptionNo = prescriptionNo;
        }

        public int getInquiryId() {
            return inquiryId;
        }

        public void setInquiryId(int inquiryId) {
            this.inquiryId = inquiryId;
        }

        public String getInquiryAnswer() {
            return inquiryAnswer;
        }

        public void setInquiryAnswer(String inquiryAnswer) {
            this.inquiryAnswer = inquiryAnswer;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRemissionCN() {
            return remissionCN;
        }

        public void setRemissionCN(String remissionCN) {
            this.remissionCN = remissionCN;
        }

        public String getRemission() {
            return remission;
        }

        public void setRemission(String remission) {
            this.remission = remission;
        }

        public int getAgeMonth() {
            return ageMonth;
        }

        public void setAgeMonth(int ageMonth) {
            this.ageMonth = ageMonth;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public int getAllPrescriptionPrice() {
            return allPrescriptionPrice;
        }

        public void setAllPrescriptionPrice(int allPrescriptionPrice) {
            this.allPrescriptionPrice = allPrescriptionPrice;
        }

        public String getAllergic() {
            return allergic;
        }

        public void setAllergic(String allergic) {
            this.allergic = allergic;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public String getet_examination() {
            return et_examination;
        }

        public void setet_examination(String et_examination) {
            this.et_examination = et_examination;
        }

        public String getPastSick() {
            return pastSick;
        }

        public void setPastSick(String pastSick) {
            this.pastSick = pastSick;
        }

        public String getBornPlace() {
            return bornPlace;
        }

        public void setBornPlace(String bornPlace) {
            this.bornPlace = bornPlace;
        }

        public int getCatabatic() {
            return catabatic;
        }

        public void setCatabatic(int catabatic) {
            this.catabatic = catabatic;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getChannelTypeCN() {
            return channelTypeCN;
        }

        public void setChannelTypeCN(String channelTypeCN) {
            this.channelTypeCN = channelTypeCN;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public String getFatherRecordNo() {
            return fatherRecordNo;
        }

        public void setFatherRecordNo(String fatherRecordNo) {
            this.fatherRecordNo = fatherRecordNo;
        }

        public String getFistRecordNo() {
            return fistRecordNo;
        }

        public void setFistRecordNo(String fistRecordNo) {
            this.fistRecordNo = fistRecordNo;
        }

        public int getHandleFee() {
            return handleFee;
        }

        public void setHandleFee(int handleFee) {
            this.handleFee = handleFee;
        }

        public String getHandleStatus() {
            return handleStatus;
        }

        public void setHandleStatus(String handleStatus) {
            this.handleStatus = handleStatus;
        }

        public String getHandleStatusCN() {
            return handleStatusCN;
        }

        public void setHandleStatusCN(String handleStatusCN) {
            this.handleStatusCN = handleStatusCN;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInquiryNo() {
            return inquiryNo;
        }

        public void setInquiryNo(String inquiryNo) {
            this.inquiryNo = inquiryNo;
        }

        public String getReservationNo() {
            return reservationNo;
        }

        public void setReservationNo(String reservationNo) {
            this.reservationNo = reservationNo;
        }

        public float  getInquiryPrice() {
            return inquiryPrice;
        }

        public void setInquiryPrice(float inquiryPrice) {
            this.inquiryPrice = inquiryPrice;
        }

        public String getIsClassics() {
            return isClassics;
        }

        public void setIsClassics(String isClassics) {
            this.isClassics = isClassics;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getLivePlace() {
            return livePlace;
        }

        public void setLivePlace(String livePlace) {
            this.livePlace = livePlace;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public Sex getMemberSex() {
            return memberSex;
        }

        public void setMemberSex(Sex memberSex) {
            this.memberSex = memberSex;
        }

        public String getMemberSexCN() {
            return memberSexCN;
        }

        public void setMemberSexCN(String memberSexCN) {
            this.memberSexCN = memberSexCN;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getPayStatusCN() {
            return payStatusCN;
        }

        public void setPayStatusCN(String payStatusCN) {
            this.payStatusCN = payStatusCN;
        }

        public Object getPayTime() {
            return payTime;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        public Object getPayType() {
            return payType;
        }

        public void setPayType(Object payType) {
            this.payType = payType;
        }

        public String getPayTypeCN() {
            return payTypeCN;
        }

        public void setPayTypeCN(String payTypeCN) {
            this.payTypeCN = payTypeCN;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getReturnVisit() {
            return returnVisit;
        }

        public void setReturnVisit(int returnVisit) {
            this.returnVisit = returnVisit;
        }

        public SickStateBean getSickState() {
            return sickState;
        }

        public void setSickState(SickStateBean sickState) {
            this.sickState = sickState;
        }

        public SickTreatmentBean getSickTreatment() {
            return sickTreatment;
        }

        public void setSickTreatment(SickTreatmentBean sickTreatment) {
            this.sickTreatment = sickTreatment;
        }

        public String getSupplement() {
            return supplement;
        }

        public void setSupplement(String supplement) {
            this.supplement = supplement;
        }

        public String getSupplementImg() {
            return supplementImg;
        }

        public void setSupplementImg(String supplementImg) {
            this.supplementImg = supplementImg;
        }

        public Object getTransformFlag() {
            return transformFlag;
        }

        public void setTransformFlag(Object transformFlag) {
            this.transformFlag = transformFlag;
        }

        public int getVisitTemp() {
            return visitTemp;
        }

        public void setVisitTemp(int visitTemp) {
            this.visitTemp = visitTemp;
        }

        /**
         * Returns null when no voucher was set, so reading voucher.getMoney() needs a null check
         * first.
         */
        public VoucherEntity getVoucher() {
            return voucher;
        }

        public void setVoucher(VoucherEntity voucher) {
            this.voucher = voucher;
        }

        public int getVoucherId() {
            return voucherId;
        }

        public void setVoucherId(int voucherId) {
            this.voucherId = voucherId;
        }

        public String getIs_delivery() {
            return is_delivery;
        }

        public void setIs_delivery(String is_delivery) {
            this.is_delivery = is_delivery;
        }

        public List<PrescriptionsBean> getPrescriptions() {
            return prescriptions;
        }

        public void setPrescriptions(List<PrescriptionsBean> prescriptions) {
            this.prescriptions = prescriptions;
        }

        public List<String> getDeletePrescriptions() {
            return deletePrescriptions;
        }

        public void setDeletePrescriptions(List<String> deletePrescriptions) {
            this.deletePrescriptions = deletePrescriptions;
        }

        public String getReturnVisitFlag() {
            return returnVisitFlag;
        }

        public void setReturnVisitFlag(String returnVisitFlag) {
            this.returnVisitFlag = returnVisitFlag;
        }

        public float getVoucherThroat() {
            return voucherThroat;
        }

        public void setVoucherThroat(float voucherThroat) {
            this.voucherThroat = voucherThroat;
        }

        public float getVoucherMoney() {
            return voucherMoney;
        }

        public void setVoucherMoney(float voucherMoney) {
            this.voucherMoney = voucherMoney;
        }

        public String getVoucheType() {
            return voucheType;
        }

        public void setVoucheType(String voucheType) {
            this.voucheType = voucheType;
        }

        public String getPartnerNo() {
            return partnerNo;
        }

        public void setPartnerNo(String partnerNo) {
            this.partnerNo = partnerNo;
        }

        public int getTreatmentPercent() {
            return treatmentPercent;
        }

        public void setTreatmentPercent(int treatmentPercent) {
            this.treatmentPercent = treatmentPercent;
        }

        public String getSelfPId() {
            return selfPId;
        }

        public void setSelfPId(String selfPId) {
            this.selfPId = selfPId;
        }

        public String getCommonPId() {
            return commonPId;
        }

        public void setCommonPId(String commonPId) {
            this.commonPId = commonPId;
        }

        public boolean isChange() {
            return isChange;
        }

        public void setChange(boolean change) {
            isChange = change;
        }

        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        public boolean isGetUserInfo() {
            return isGetUserInfo;
        }

        public void setGetUserInfo(boolean getUserInfo) {
            isGetUserInfo = getUserInfo;
        }

        public boolean isOld() {
            return isOld;
        }

        public void setOld(boolean old) {
            isOld = old;
        }

        public boolean isUserShow() {
            return isUserShow;
        }

        public void setUserShow(boolean userShow) {
            isUserShow = userShow;
        }

        public TradeOrder getTradeOrder() {
            return tradeOrder;
        }

        public void setTradeOrder(TradeOrder tradeOrder) {
            this.tradeOrder = tradeOrder;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(String auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getEt_examination() {
            return et_examination;
        }

        public void setEt_examination(String et_examination) {
            this.et_examination = et_examination;
        }

        public String getExpressType() {
            return expressType;
        }

        public void setExpressType(String expressType) {
            this.expressType = expressType;
        }

        public String getExpressTypeCN() {
            return expressTypeCN;
        }

        public void setExpressTypeCN(String expressTypeCN) {
            this.expressTypeCN = expressTypeCN;
        }

        public String getEyeImg() {
            return eyeImg;
        }

        public void setEyeImg(String eyeImg) {
            this.eyeImg = eyeImg;
        }

        public String getHandleTypeCN() {
            return handleTypeCN;
        }

        public void setHandleTypeCN(String handleTypeCN) {
            this.handleTypeCN = handleTypeCN;
        }

        public Integer getRelativeId() {
            return relativeId;
        }

        public void setRelativeId(Integer relativeId) {
            this.relativeId = relativeId;
        }

        public String getSoakFlag() {
            return soakFlag;
        }

        public void setSoakFlag(String soakFlag) {
            this.soakFlag = soakFlag;
        }

        public String getThinkWay() {
            return thinkWay;
        }

        public void setThinkWay(String thinkWay) {
            this.thinkWay = thinkWay;
        }

        public String getTongueImg() {
            return tongueImg;
        }

        public void setTongueImg(String tongueImg) {
            this.tongueImg = tongueImg;
        }

        public String getUpdateFlag() {
            return updateFlag;
        }

        public void setUpdateFlag(String updateFlag) {
            this.updateFlag = updateFlag;
        }

        /**
         * Lists the fields from decoctMedicine through commonPId, following the field list. Fields
         * declared after commonPId, such as startMake, subscribe, handleType, splitNum,
         * auditStatus, eyeImg, relativeId, typeList and dococtBeanList, do not appear, so the dump
         * is not a full picture of the bean.
         */
        @Override
        public String toString() {
            // Builds the text by concatenation. String fields are wrapped in single quotes and
            // null becomes the text null, so a null decoctMedicine prints as
            // decoctMedicine='null'; remark is printed without quotes. TradeOrder, SickStateBean,
            // SickTreatmentBean and VoucherEntity do not override toString, so they print as class
            // name, @ and hash code. With the standard List implementations, prescriptions prints
            // each element through PrescriptionsBean.toString.
            return "DataBean{" +
                    "decoctMedicine='" + decoctMedicine + '\'' +
                    ", decoctPrice=" + decoctPrice +
                    ", isFollow=" + isFollow +
                    ", templateId='" + templateId + '\'' +
                    ", answer='" + answer + '\'' +
                    ", serviceFee=" + serviceFee +
                    ", diagnosis='" + diagnosis + '\'' +
                    ", treatmentFee=" + treatmentFee +
                    ", partnerName='" + partnerName + '\'' +
                    ", label='" + label + '\'' +
                    ", expressFee=" + expressFee +
                    ", diet='" + diet + '\'' +
                    ", doctorRemark='" + doctorRemark + '\'' +
                    ", allMedicinePrice=" + allMedicinePrice +
                    ", action='" + action + '\'' +
                    ", teacherPercent=" + teacherPercent +
                    ", teacherNo='" + teacherNo + '\'' +
                    ", teacherName='" + teacherName + '\'' +
                    ", recordKind='" + recordKind + '\'' +
                    ", isChange=" + isChange +
                    ", prescriptionNo='" + prescriptionNo + '\'' +
                    ", inquiryId=" + inquiryId +
                    ", inquiryAnswer='" + inquiryAnswer + '\'' +
                    ", isGetUserInfo=" + isGetUserInfo +
                    ", token='" + token + '\'' +
                    ", remissionCN='" + remissionCN + '\'' +
                    ", remission='" + remission + '\'' +
                    ", ageMonth=" + ageMonth +
                    ", height='" + height + '\'' +
                    ", weight='" + weight + '\'' +
                    ", allPrescriptionPrice=" + allPrescriptionPrice +
                    ", allergic='" + allergic + '\'' +
                    ", areaNo='" + areaNo + '\'' +
                    ", et_examination='" + et_examination + '\'' +
                    ", pastSick='" + pastSick + '\'' +
                    ", bornPlace='" + bornPlace + '\'' +
                    ", catabatic=" + catabatic +
                    ", isOld=" + isOld +
                    ", channelType='" + channelType + '\'' +
                    ", channelTypeCN='" + channelTypeCN + '\'' +
                    ", content='" + content + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", discount=" + discount +
                    ", doctorName='" + doctorName + '\'' +
                    ", doctorNo='" + doctorNo + '\'' +
                    ", fatherRecordNo='" + fatherRecordNo + '\'' +
                    ", fistRecordNo='" + fistRecordNo + '\'' +
                    ", handleFee=" + handleFee +
                    ", handleStatus='" + handleStatus + '\'' +
                    ", handleStatusCN='" + handleStatusCN + '\'' +
                    ", id=" + id +
                    ", inquiryNo='" + inquiryNo + '\'' +
                    ", reservationNo='" + reservationNo + '\'' +
                    ", inquiryPrice=" + inquiryPrice +
                    ", isClassics='" + isClassics + '\'' +
                    ", isNew='" + isNew + '\'' +
                    ", isUserShow=" + isUserShow +
                    ", isPublic='" + isPublic + '\'' +
                    ", job='" + job + '\'' +
                    ", livePlace='" + livePlace + '\'' +
                    ", memberName='" + memberName + '\'' +
                    ", memberNo='" + memberNo + '\'' +
                    ", memberSex=" + memberSex +
                    ", memberSexCN='" + memberSexCN + '\'' +
                    ", mobileNo='" + mobileNo + '\'' +
                    ", payStatus='" + payStatus + '\'' +
                    ", payStatusCN='" + payStatusCN + '\'' +
                    ", payTime=" + payTime +
                    ", payType=" + payType +
                    ", payTypeCN='" + payTypeCN + '\'' +
                    ", recordNo='" + recordNo + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", remark=" + remark +
                    ", returnVisit=" + returnVisit +
                    ", sickState=" + sickState +
                    ", tradeOrder=" + tradeOrder +
                    ", sickTreatment=" + sickTreatment +
                    ", supplement='" + supplement + '\'' +
                    ", supplementImg='" + supplementImg + '\'' +
                    ", transformFlag=" + transformFlag +
                    ", visitTemp=" + visitTemp +
                    ", voucher=" + voucher +
                    ", voucherId=" + voucherId +
                    ", is_delivery='" + is_delivery + '\'' +
                    ", prescriptions=" + prescriptions +
                    ", deletePrescriptions=" + deletePrescriptions +
                    ", returnVisitFlag='" + returnVisitFlag + '\'' +
                    ", voucherThroat=" + voucherThroat +
                    ", voucherMoney=" + voucherMoney +
                    ", voucheType='" + voucheType + '\'' +
                    ", partnerNo='" + partnerNo + '\'' +
                    ", treatmentPercent=" + treatmentPercent +
                    ", selfPId='" + selfPId + '\'' +
                    ", commonPId='" + commonPId + '\'' +
                    '}';
        }

        /**
         * Three Integer amounts, each of which may be null. Nothing here derives realAmt from
         * urgentPrice and distributePrice, and unboxing any null one into an int throws
         * NullPointerException. There is no toString override, so DataBean.toString shows this
         * bean only as class name and hash code.
         */
        public static class TradeOrder  implements Serializable{

            private Integer realAmt;
            private Integer urgentPrice;
            private Integer distributePrice;

            public Integer getRealAmt() {
                return realAmt;
            }

            public void setRealAmt(Integer realAmt) {
                this.realAmt = realAmt;
            }

            public Integer getUrgentPrice() {
                return urgentPrice;
            }

            public void setUrgentPrice(Integer urgentPrice) {
                this.urgentPrice = urgentPrice;
            }

            public Integer getDistributePrice() {
                return distributePrice;
            }

            public void setDistributePrice(Integer distributePrice) {
                this.distributePrice = distributePrice;
            }
        }

        /**
         * Groups the case-description fields as Strings, with id and jinxue as ints that default
         * to 0, and seeDoctor and sickenDate as Object. jinxue and jinxueName are set separately
         * and are not tied together. The image fields, such as eyeImg and tongueImg, are plain
         * strings whose content is not checked here.
         */
        public static class SickStateBean implements Serializable{

            private String pastSick;
            private String womenSick;
            private String examination;
            private String tongue;
            private String eye;
            private String face;
            private String hand;
            private String legs;
            private String belly;
            private String bewrite;
            private String currentSick;
            private String currentSickHis;
            private String diagnosis;
            private String assistCheck;
            private String pulseCondition;
            private String otherImg;
            private String other;
            private String thinkWay;
            private int id;
            private String eyeImg;
            private String recordNo;
            private String faceImg;
            private String assistCheckImg;
            private String jinxueName;
            private int jinxue;
            private String tongueImg;
            private String diagnosisImg;
            private String legsImg;
            private String bellyImg;
            private String adviceVoice;
            private String advice;
            /**
             * seeDoctor and sickenDate are Object-typed, so their runtime type depends on what was
             * assigned; cast only after an instanceof check.
             */
            private Object seeDoctor;
            private Object sickenDate;

            public String getPastSick() {
                return pastSick;
            }

            public void setPastSick(String pastSick) {
                this.pastSick = pastSick;
            }

            public String getWomenSick() {
                return womenSick;
            }

            public void setWomenSick(String womenSick) {
                this.womenSick = womenSick;
            }

            public String getExamination() {
                return examination;
            }

            public void setExamination(String examination) {
                this.examination = examination;
            }

            public String getTongue() {
                return tongue;
            }

            public void setTongue(String tongue) {
                this.tongue = tongue;
            }

            public String getEye() {
                return eye;
            }

            public void setEye(String eye) {
                this.eye = eye;
            }

            public String getFace() {
                return face;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public String getHand() {
                return hand;
            }

            public void setHand(String hand) {
                this.hand = hand;
            }

            public String getLegs() {
                return legs;
            }

            public void setLegs(String legs) {
                this.legs = legs;
            }

            public String getBelly() {
                return belly;
            }

            public void setBelly(String belly) {
                this.belly = belly;
            }

            public String getBewrite() {
                return bewrite;
            }

            public void setBewrite(String bewrite) {
                this.bewrite = bewrite;
            }

            public String getCurrentSick() {
                return currentSick;
            }

            public void setCurrentSick(String currentSick) {
                this.currentSick = currentSick;
            }

            public String getCurrentSickHis() {
                return currentSickHis;
            }

            public void setCurrentSickHis(String currentSickHis) {
                this.currentSickHis = currentSickHis;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public String getAssistCheck() {
                return assistCheck;
            }

            public void setAssistCheck(String assistCheck) {
                this.assistCheck = assistCheck;
            }

            public String getPulseCondition() {
                return pulseCondition;
            }

            public void setPulseCondition(String pulseCondition) {
                this.pulseCondition = pulseCondition;
            }

            public String getOtherImg() {
                return otherImg;
            }

            public void setOtherImg(String otherImg) {
                this.otherImg = otherImg;
            }

            public String getOther() {
                return other;
            }

            public void setOther(String other) {
                this.other = other;
            }

            public String getThinkWay() {
                return thinkWay;
            }

            public void setThinkWay(String thinkWay) {
                this.thinkWay = thinkWay;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getEyeImg() {
                return eyeImg;
            }

            public void setEyeImg(String eyeImg) {
                this.eyeImg = eyeImg;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            public String getFaceImg() {
                return faceImg;
            }

            public void setFaceImg(String faceImg) {
                this.faceImg = faceImg;
            }

            public String getAssistCheckImg() {
                return assistCheckImg;
            }

            public void setAssistCheckImg(String assistCheckImg) {
                this.assistCheckImg = assistCheckImg;
            }

            public String getJinxueName() {
                return jinxueName;
            }

            public void setJinxueName(String jinxueName) {
                this.jinxueName = jinxueName;
            }

            public int getJinxue() {
                return jinxue;
            }

            public void setJinxue(int jinxue) {
                this.jinxue = jinxue;
            }

            public String getTongueImg() {
                return tongueImg;
            }

            public void setTongueImg(String tongueImg) {
                this.tongueImg = tongueImg;
            }

            public String getDiagnosisImg() {
                return diagnosisImg;
            }

            public void setDiagnosisImg(String diagnosisImg) {
                this.diagnosisImg = diagnosisImg;
            }

            public String getLegsImg() {
                return legsImg;
            }

            public void setLegsImg(String legsImg) {
                this.legsImg = legsImg;
            }

            public String getBellyImg() {
                return bellyImg;
            }

            public void setBellyImg(String bellyImg) {
                this.bellyImg = bellyImg;
            }

            public String getAdviceVoice() {
                return adviceVoice;
            }

            public void setAdviceVoice(String adviceVoice) {
                this.adviceVoice = adviceVoice;
            }

            public String getAdvice() {
                return advice;
            }

            public void setAdvice(String advice) {
                this.advice = advice;
            }

            public Object getSeeDoctor() {
                return seeDoctor;
            }

            public void setSeeDoctor(Object seeDoctor) {
                this.seeDoctor = seeDoctor;
            }

            public Object getSickenDate() {
                return sickenDate;
            }

            public void setSickenDate(Object sickenDate) {
                this.sickenDate = sickenDate;
            }
        }

        /**
         * Holds mostly String fields plus an int id that defaults to 0 and an Object seeDoctor.
         * recordNo repeats the name used on DataBean and SickStateBean, but it is a separate value
         * that nothing here keeps equal. Without a toString override, this bean prints as class
         * name and hash code in DataBean.toString.
         */
        public static class SickTreatmentBean implements Serializable{

            private String fourpass;
            private String surface;
            private String biaoli;
            private String yangming;
            private String liubing;
            private String sizheng;
            private int id;
            private String zhuzheng;
            private String lunar;
            private String complex;
            private String disease;
            private String recordNo;
            private Object seeDoctor;
            private String thinking;
            private String baseSick;

            public String getFourpass() {
                return fourpass;
            }

            public void setFourpass(String fourpass) {
                this.fourpass = fourpass;
            }

            public String getSurface() {
                return surface;
            }

            public void setSurface(String surface) {
                this.surface = surface;
            }

            public String getBiaoli() {
                return biaoli;
            }

            public void setBiaoli(String biaoli) {
                this.biaoli = biaoli;
            }

            public String getYangming() {
                return yangming;
            }

            public void setYangming(String yangming) {
                this.yangming = yangming;
            }

            public String getLiubing() {
                return liubing;
            }

            public void setLiubing(String liubing) {
                this.liubing = liubing;
            }

            public String getSizheng() {
                return sizheng;
            }

            public void setSizheng(String sizheng) {
                this.sizheng = sizheng;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getZhuzheng() {
                return zhuzheng;
            }

            public void setZhuzheng(String zhuzheng) {
                this.zhuzheng = zhuzheng;
            }

            public String getLunar() {
                return lunar;
            }

            public void setLunar(String lunar) {
                this.lunar = lunar;
            }

            public String getComplex() {
                return complex;
            }

            public void setComplex(String complex) {
                this.complex = complex;
            }

            public String getDisease() {
                return disease;
            }

            public void setDisease(String disease) {
                this.disease = disease;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            public Object getSeeDoctor() {
                return seeDoctor;
            }

            public void setSeeDoctor(Object seeDoctor) {
                this.seeDoctor = seeDoctor;
            }

            public String getThinking() {
                return thinking;
            }

            public void setThinking(String thinking) {
                this.thinking = thinking;
            }

            public String getBaseSick() {
                return baseSick;
            }

            public void setBaseSick(String baseSick) {
                this.baseSick = baseSick;
            }
        }

        /**
         * throat and money are ints here, while DataBean keeps voucherThroat and voucherMoney as
         * floats. currentTimeMillis, createTime, expiryDate and expiryDateStr are all Strings, and
         * none is parsed or compared here. expiryDate and expiryDateStr are set independently and
         * can disagree.
         */
        public static class VoucherEntity implements Serializable{

            /**
             * id and voucherId are separate ints, both defaulting to 0, and neither is tied to
             * DataBean.voucherId.
             */
            private int id;
            private int throat;
            private String currentTimeMillis;
            private String memberNo;
            private int money;
            private String status;
            private String areaNo;
            private String orderNo;
            private int voucherId;
            private String createTime;
            private String expiryDate;
            private String expiryDateStr;
            private String voucherType;
            private String voucherTypeCN;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getThroat() {
                return throat;
            }

            public void setThroat(int throat) {
                this.throat = throat;
            }

            public String getCurrentTimeMillis() {
                return currentTimeMillis;
            }

            public void setCurrentTimeMillis(String currentTimeMillis) {
                this.currentTimeMillis = currentTimeMillis;
            }

            public String getMemberNo() {
                return memberNo;
            }

            public void setMemberNo(String memberNo) {
                this.memberNo = memberNo;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getAreaNo() {
                return areaNo;
            }

            public void setAreaNo(String areaNo) {
                this.areaNo = areaNo;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getVoucherId() {
                return voucherId;
            }

            public void setVoucherId(int voucherId) {
                this.voucherId = voucherId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getExpiryDate() {
                return expiryDate;
            }

            public void setExpiryDate(String expiryDate) {
                this.expiryDate = expiryDate;
            }

            public String getExpiryDateStr() {
                return expiryDateStr;
            }

            public void setExpiryDateStr(String expiryDateStr) {
                this.expiryDateStr = expiryDateStr;
            }

            public String getVoucherType() {
                return voucherType;
            }

            public void setVoucherType(String voucherType) {
                this.voucherType = voucherType;
            }

            public String getVoucherTypeCN() {
                return voucherTypeCN;
            }

            public void setVoucherTypeCN(String voucherTypeCN) {
                this.voucherTypeCN = voucherTypeCN;
            }
        }

        /**
         * One prescription, with its own item list, pricing ints, flags and many Object-typed
         * fields whose runtime type depends on what was assigned. Fields and accessors are
         * interleaved through the class rather than grouped. Several fields share names with
         * DataBean fields but have different types: memberSex, ageMonth, areaNo, channelType,
         * commonPId and isPublic are Object here. Values therefore cannot be copied across without
         * conversion.
         */
        public static class PrescriptionsBean implements Serializable{

            /**
             * decoctMedicineCN and decoctMedicine are separate strings, so setting one does not
             * update the other.
             */
            private String decoctMedicineCN;
            /**
             * dose, sugarNum, singlePrice, prescriptionPrice and decoctPrice are ints that default
             * to 0. No method here computes prescriptionPrice from dose, singlePrice or the item
             * list.
             */
            private int dose;
            /**
             * boilTime, createTime and singleWater are Object fields; createTime is a String on
             * DataBean but an Object here.
             */
            private Object boilTime;
            private int id;
            private Object createTime;
            private int sugarNum;
            private String kind;
            private String recordNo;
            private int singlePrice;
            private String timeShow;
            private String prescriptionNo;
            private Object singleWater;
            private int prescriptionPrice;
            private Object memberSex;
            private String decoctMedicine;
            private int decoctPrice;
            private String partnerName;
            private String label;
            private String diet;
            private String doctorRemark;
            private Object ageMonth;
            private Object areaNo;
            private Object channelType;
            private String content;
            private String doctorName;
            private String remark;
            private String selfPId;
            /**
             * isModify, isShowUp, showData and unilateral are plain booleans that default to
             * false. Each has its own setter, and none is derived from another field.
             */
            private boolean isModify;
            private boolean isShowUp;
            private boolean showData;
            private boolean unilateral;
            /**
             * specification and spec are two separate fields in this class, each with its own
             * accessors and each printed by toString. In ListBean, by contrast, the specification
             * accessors share the spec field.
             */
            private  String company;
            private  String usage;
            private  String specification;
            private   String serviceZone;
            private   int  shoppingNum;
            private    boolean isLiquidFlag;

            /**
             * isIsmany and setIsmany wrap the ismany field declared just below; Java allows
             * accessors to come before the field they use.
             */
            public boolean isIsmany() {
                return ismany;
            }

            public void setIsmany(boolean ismany) {
                this.ismany = ismany;
            }

            private    boolean ismany;
            /**
             * salePrice is a boxed Integer and may be null, unlike the int price fields, so
             * unboxing a null into an int throws NullPointerException.
             */
            private    Integer  salePrice;
            private    String spec;

            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }

            private    String unit;
            /**
             * prescriptionNoList and prescriptionNo are separate fields, and nothing here requires
             * prescriptionNo to be an element of the list.
             */
            private    List<String> prescriptionNoList;
            /**
             * The items of this prescription. getList returns, and setList stores, this exact list
             * object with no copy, so edits made through either are shared. It may be null until
             * set.
             */
            private List<ListBean> list;
            private Object adminNo;
            private Object afterTime;
            private int everyDayAgent;
            private String handleAreaNo;
            /**
             * handleShopNo is an Object, while handleAreaNo beside it is a String; they are set
             * independently.
             */
            private Object handleShopNo;

            /**
             * Returns the per-prescription MedicinalType, which may be null; handleTypeCN is kept
             * separately and is not derived from it.
             */
            public MedicinalType getHandleType() {
                return handleType;
            }

            public void setHandleType(MedicinalType handleType) {
                this.handleType = handleType;
            }

            public String getHandleTypeCN() {
                return handleTypeCN;
            }

            public void setHandleTypeCN(String handleTypeCN) {
                this.handleTypeCN = handleTypeCN;
            }

            private MedicinalType handleType;
            private String handleTypeCN;
            private String isSave;
            private float picture;
            private String planHandle;
            private String prescriptionName;
            private Object prescriptionStatusCN;
            /**
             * selfFee is an int here, while ListBean.selfFee is a float. Copying an item's value
             * into this field needs an explicit cast that drops the fraction; for example, (int)
             * 2.75f gives 2.
             */
            private int selfFee;
            private Object shopName;
            private String orderStateCN;
            private String orderType;
            /**
             * priceFactor is the only double field in these beans. Nothing here multiplies any
             * price by it, so getPriceFactor returns only what was set, or 0.0 by default.
             */
            private double  priceFactor;
            private String isAddSugar;

            public String getIsAddSugar() {
                return isAddSugar;
            }

            public void setIsAddSugar(String isAddSugar) {
                this.isAddSugar = isAddSugar;
            }

            public boolean isModify() {
                return isModify;
            }

            public void setModify(boolean modify) {
                isModify = modify;
            }

            /**
             * isTemplate() and getIsTemplate() both read the isTemplate field, and setTemplate and
             * setIsTemplate both write it, so the two names are interchangeable.
             */
            public boolean isTemplate() {
                return isTemplate;
            }

            public void setTemplate(boolean template) {
                isTemplate = template;
            }

            /**
             * Declared after its first accessors and defaults to false.
             */
            private boolean  isTemplate;
            public double getPriceFactor() {
                return priceFactor;
            }

            public void setPriceFactor(double priceFactor) {
                this.priceFactor = priceFactor;
            }

            public String getOrderType() {
                return orderType;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public String getOrderStateCN() {
                return orderStateCN;
            }

            public void setOrderStateCN(String orderStateCN) {
                this.orderStateCN = orderStateCN;
            }

            /**
             * Follows the is-prefix naming, so the field isLiquidFlag is read by isLiquidFlag()
             * and written by setLiquidFlag.
             */
            public boolean isLiquidFlag() {
                return isLiquidFlag;
            }

            public void setLiquidFlag(boolean liquidFlag) {
                isLiquidFlag = liquidFlag;
            }

            public int getShoppingNum() {
                return shoppingNum;
            }

            public void setShoppingNum(int shoppingNum) {
                this.shoppingNum = shoppingNum;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public List<String> getPrescriptionNoList() {
                return prescriptionNoList;
            }

            public void setPrescriptionNoList(List<String> prescriptionNoList) {
                this.prescriptionNoList = prescriptionNoList;
            }

            public Integer getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(Integer salePrice) {
                this.salePrice = salePrice;
            }

            public String getServiceZone() {
                return serviceZone;
            }

            public void setServiceZone(String serviceZone) {
                this.serviceZone = serviceZone;
            }

            public String getPartnerName() {
                return partnerName;
            }

            public void setPartnerName(String partnerName) {
                this.partnerName = partnerName;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getSpecification() {
                return specification;
            }

            public void setSpecification(String specification) {
                this.specification = specification;
            }

            public boolean isUnilateral() {
                return unilateral;
            }

            public void setUnilateral(boolean unilateral) {
                this.unilateral = unilateral;
            }

            public boolean isShowData() {
                return showData;
            }

            public void setShowData(boolean showData) {
                this.showData = showData;
            }

            public boolean isShowUp() {
                return isShowUp;
            }

            public void setShowUp(boolean showUp) {
                isShowUp = showUp;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public String getUsage() {
                return usage;
            }

            public void setUsage(String usage) {
                this.usage = usage;
            }

            /**
             * One item within a prescription. medicineNum, price, overQuatity, overTip, ratio,
             * changeRatio and selfFee are floats; cnum, stock, expressFee and expressThroat are
             * ints; and percent is a boxed Integer. No method here derives a line total or checks
             * stock, so a medicineNum of 10 with a price of 0.5 still leaves only those two stored
             * values.
             */
            public static class ListBean implements Serializable  {

                /**
                 * cnum is not printed by toString, so it will not show in item dumps.
                 */
                private    int  cnum;
                /**
                 * handle is the MedicinalHandleType enum and handleCN is a separate String, so
                 * setting one does not change the other. A switch on a null handle throws
                 * NullPointerException.
                 */
                private MedicinalHandleType handle;
                private int id;
                /**
                 * isNeedSign and medicinalNo are Object-typed, so check the runtime type before
                 * casting.
                 */
                private Object isNeedSign;
                private Object medicinalNo;
                private String medicineName;
                private String kind;
                /**
                 * medicineNum is a float, so a value such as 0.1 is stored as the nearest float
                 * rather than exactly. Comparing quantities with == can fail where a tolerance or
                 * rounding would pass.
                 */
                private float medicineNum;
                private float overQuatity;
                /**
                 * overSign and is_over_sign are two distinct String fields with separate
                 * accessors. Both appear in toString, and nothing keeps them equal.
                 */
                private String overSign;
                private float price;
                private String reverseIds;
                private String unit;
                private String handleCN;
                private String chMatch;
                /**
                 * isSetColor and isClick default to false. Their setters are setSetColor and
                 * setClick, following the is-prefix naming.
                 */
                private boolean isSetColor;
                private boolean isClick;
                private String is_over_sign;
                private String company;
                private String spec;
                private String usage;

                public Integer getPercent() {
                    return percent;
                }

                public void setPercent(Integer percent) {
                    this.percent = percent;
                }

                /**
                 * percent may be null, and unboxing a null into an int throws
                 * NullPointerException.
                 */
                private Integer percent;
                private int expressFee;
                private int expressThroat;
                private String label;
                private int stock;
                private float overTip;

                public float getRatio() {
                    return ratio;
                }

                public void setRatio(float ratio) {
                    this.ratio = ratio;
                }

                /**
                 * ratio and changeRatio are separate floats. No method here applies either one to
                 * price or medicineNum, and neither appears in toString.
                 */
                private     float   ratio;

                // "specification" is stored in the spec field
                public String getSpecification() {
                    return spec;
                }

                /**
                 * Writes spec, so this setter and setSpec overwrite each other: after setSpec("a")
                 * and then setSpecification("b"), getSpec() returns "b".
                 */
                public void setSpecification(String specification) {
                    this.spec = specification;
                }


                /**
                 * Returns a float, unlike PrescriptionsBean.getSelfFee, which returns an int.
                 */
                public float getSelfFee() {
                    return selfFee;
                }

                public void setSelfFee(float selfFee) {
                    this.selfFee = selfFee;
                }

                private   float selfFee;


                private    float   changeRatio;


                public float getChangeRatio() {
                    return changeRatio;
                }

                public void setChangeRatio(float changeRatio) {
                    this.changeRatio = changeRatio;
                }

                public int getCnum() {
                    return cnum;
                }

                public void setCnum(int cnum) {
                    this.cnum = cnum;
                }

                public MedicinalHandleType getHandle() {
                    return handle;
                }

                public void setHandle(MedicinalHandleType handle) {
                    this.handle = handle;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public Object getIsNeedSign() {
                    return isNeedSign;
                }

                public void setIsNeedSign(Object isNeedSign) {
                    this.isNeedSign = isNeedSign;
                }

                public Object getMedicinalNo() {
                    return medicinalNo;
                }

                public void setMedicinalNo(Object medicinalNo) {
                    this.medicinalNo = medicinalNo;
                }

                public String getMedicineName() {
                    return medicineName;
                }

                public void setMedicineName(String medicineName) {
                    this.medicineName = medicineName;
                }

                public String getKind() {
                    return kind;
                }

                public void setKind(String kind) {
                    this.kind = kind;
                }

                public float getMedicineNum() {
                    return medicineNum;
                }

                public void setMedicineNum(float medicineNum) {
                    this.medicineNum = medicineNum;
                }

                public float getOverQuatity() {
                    return overQuatity;
                }

                public void setOverQuatity(float overQuatity) {
                    this.overQuatity = overQuatity;
                }

                public String getOverSign() {
                    return overSign;
                }

                public void setOverSign(String overSign) {
                    this.overSign = overSign;
                }

                public float getPrice() {
                    return price;
                }

                public void setPrice(float price) {
                    this.price = price;
                }

                public String getReverseIds() {
                    return reverseIds;
                }

                public void setReverseIds(String reverseIds) {
                    this.reverseIds = reverseIds;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public String getHandleCN() {
                    return handleCN;
                }

                public void setHandleCN(String handleCN) {
                    this.handleCN = handleCN;
                }

                public String getChMatch() {
                    return chMatch;
                }

                public void setChMatch(String chMatch) {
                    this.chMatch = chMatch;
                }

                public boolean isSetColor() {
                    return isSetColor;
                }

                public void setSetColor(boolean setColor) {
                    isSetColor = setColor;
                }

                public boolean isClick() {
                    return isClick;
                }

                public void setClick(boolean click) {
                    isClick = click;
                }

                public String getIs_over_sign() {
                    return is_over_sign;
                }

                public void setIs_over_sign(String is_over_sign) {
                    this.is_over_sign = is_over_sign;
                }

                public String getCompany() {
                    return company;
                }

                public void setCompany(String company) {
                    this.company = company;
                }

                public String getSpec() {
                    return spec;
                }

                public void setSpec(String spec) {
                    this.spec = spec;
                }

                public String getUsage() {
                    return usage;
                }

                public void setUsage(String usage) {
                    this.usage = usage;
                }

                public int getExpressFee() {
                    return expressFee;
                }

                public void setExpressFee(int expressFee) {
                    this.expressFee = expressFee;
                }

                public int getExpressThroat() {
                    return expressThroat;
                }

                public void setExpressThroat(int expressThroat) {
                    this.expressThroat = expressThroat;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public int getStock() {
                    return stock;
                }

                public void setStock(int stock) {
                    this.stock = stock;
                }

                public float getOverTip() {
                    return overTip;
                }

                public void setOverTip(float overTip) {
                    this.overTip = overTip;
                }

                /**
                 * Prints handle through the enum's toString and spec under the label
                 * specification. cnum, isSetColor, ratio, selfFee and changeRatio are left out, so
                 * two items that differ only in those fields print identically.
                 */
                @Override
                public String toString() {
                    // String fields appear in single quotes, so a null medicineName prints as
                    // medicineName='null'.
                    return "ListBean{" +
                            "handle=" + handle +
                            ", id=" + id +
                            ", isNeedSign=" + isNeedSign +
                            ", medicinalNo=" + medicinalNo +
                            ", medicineName='" + medicineName + '\'' +
                            ", kind='" + kind + '\'' +
                            ", medicineNum=" + medicineNum +
                            ", overQuatity=" + overQuatity +
                            ", overSign='" + overSign + '\'' +
                            ", price=" + price +
                            ", reverseIds='" + reverseIds + '\'' +
                            ", unit='" + unit + '\'' +
                            ", handleCN='" + handleCN + '\'' +
                            ", chMatch='" + chMatch + '\'' +
                            ", isClick=" + isClick +
                            ", is_over_sign='" + is_over_sign + '\'' +
                            ", company='" + company + '\'' +
                            ", specification='" + spec + '\'' +
                            ", usage='" + usage + '\'' +
                            ", percent=" + percent +
                            ", expressFee=" + expressFee +
                            ", expressThroat=" + expressThroat +
                            ", label='" + label + '\'' +
                            ", stock=" + stock +
                            ", overTip=" + overTip +
                            '}';
                }
            }

            public Object getShopName() {
                return shopName;
            }

            public void setShopName(Object shopName) {
                this.shopName = shopName;
            }

            public Object getAdminNo() {
                return adminNo;
            }

            public void setAdminNo(Object adminNo) {
                this.adminNo = adminNo;
            }

            public Object getAfterTime() {
                return afterTime;
            }

            public void setAfterTime(Object afterTime) {
                this.afterTime = afterTime;
            }

            public int getEveryDayAgent() {
                return everyDayAgent;
            }

            public void setEveryDayAgent(int everyDayAgent) {
                this.everyDayAgent = everyDayAgent;
            }

            public String getHandleAreaNo() {
                return handleAreaNo;
            }

            public void setHandleAreaNo(String handleAreaNo) {
                this.handleAreaNo = handleAreaNo;
            }

            public Object getHandleShopNo() {
                return handleShopNo;
            }

            public void setHandleShopNo(Object handleShopNo) {
                this.handleShopNo = handleShopNo;
            }

            public String getIsSave() {
                return isSave;
            }

            public void setIsSave(String isSave) {
                this.isSave = isSave;
            }

            public float getPicture() {
                return picture;
            }

            public void setPicture(float picture) {
                this.picture = picture;
            }

            public String getPlanHandle() {
                return planHandle;
            }

            public void setPlanHandle(String planHandle) {
                this.planHandle = planHandle;
            }

            public String getPrescriptionName() {
                return prescriptionName;
            }

            public void setPrescriptionName(String prescriptionName) {
                this.prescriptionName = prescriptionName;
            }

            public Object getPrescriptionStatusCN() {
                return prescriptionStatusCN;
            }

            public void setPrescriptionStatusCN(Object prescriptionStatusCN) {
                this.prescriptionStatusCN = prescriptionStatusCN;
            }

            public int getSelfFee() {
                return selfFee;
            }

            public void setSelfFee(int selfFee) {
                this.selfFee = selfFee;
            }


            /**
             * Reads the isBook String declared just below; this field is not printed by toString.
             */
            public String getIsBook() {
                return isBook;
            }

            public void setIsBook(String isBook) {
                this.isBook = isBook;
            }

            private String isBook;

            /**
             * isDosageOne, isDosagetwo and isDosagethree are three independent booleans, and
             * setting one does not clear the others. Any number of them, from none to all three,
             * can be true at once.
             */
            public boolean isDosageOne() {
                return isDosageOne;
            }

            public void setDosageOne(boolean dosageOne) {
                isDosageOne = dosageOne;
            }

            public boolean isDosagetwo() {
                return isDosagetwo;
            }

            public void setDosagetwo(boolean dosagetwo) {
                isDosagetwo = dosagetwo;
            }

            public boolean isDosagethree() {
                return isDosagethree;
            }

            public void setDosagethree(boolean dosagethree) {
                isDosagethree = dosagethree;
            }

            private boolean isDosageOne;
            private boolean isDosagetwo;
            private boolean isDosagethree;

            /**
             * Lists most fields. The nested list prints each element through ListBean.toString
             * with the standard List implementations. self prints as class name and hash code,
             * because SelfBean does not override toString. sugarNum, selfFee, isBook, feeMode,
             * maxMake, startMake, typeList and dococtBeanList are not printed.
             */
            @Override
            public String toString() {
                // Object-typed fields such as memberSex, ageMonth and commonPId print unquoted
                // through their own toString, while String fields are quoted. A null String
                // therefore shows as 'null', and a null Object as a bare null.
                return "PrescriptionsBean{" +
                        "isModify=" + isModify +
                        ", isShowUp=" + isShowUp +
                        ", prescriptionNoList=" + prescriptionNoList +
                        ", showData=" + showData +
                        ", unilateral=" + unilateral +
                        ", company='" + company + '\'' +
                        ", usage='" + usage + '\'' +
                        ", diet='" + diet + '\'' +
                        ", specification='" + specification + '\'' +
                        ", salePrice=" + salePrice +
                        ", label='" + label + '\'' +
                        ", serviceZone='" + serviceZone + '\'' +
                        ", partnerName='" + partnerName + '\'' +
                        ", spec='" + spec + '\'' +
                        ", unit='" + unit + '\'' +
                        ", shoppingNum=" + shoppingNum +
                        ", isLiquidFlag=" + isLiquidFlag +
                        ", adminNo=" + adminNo +
                        ", afterTime=" + afterTime +
                        ", ageMonth=" + ageMonth +
                        ", areaNo=" + areaNo +
                        ", boilTime=" + boilTime +
                        ", channelType=" + channelType +
                        ", commonPId=" + commonPId +
                        ", createTime=" + createTime +
                        ", decoctMedicine='" + decoctMedicine + '\'' +
                        ", isAddSugar='" + isAddSugar + '\'' +
                        ", decoctMedicineCN='" + decoctMedicineCN + '\'' +
                        ", decoctPrice=" + decoctPrice +
                        ", doctorName='" + doctorName + '\'' +
                        ", kind='" + kind + '\'' +
                        ", content='" + content + '\'' +
                        ", sumMoney=" + sumMoney +
                        ", dose=" + dose +
                        ", everyDayAgent=" + everyDayAgent +
                        ", handleAreaNo='" + handleAreaNo + '\'' +
                        ", handleShopNo=" + handleShopNo +
                        ", handleType=" + handleType +
                        ", isOrderPay=" + isOrderPay +
                        ", boidMoney=" + boidMoney +
                        ", handleTypeCN='" + handleTypeCN + '\'' +
                        ", id=" + id +
                        ", isAdult=" + isAdult +
                        ", isPublic=" + isPublic +
                        ", is_over_sign='" + is_over_sign + '\'' +
                        ", memberAge=" + memberAge +
                        ", memberSex=" + memberSex +
                        ", orderNo='" + orderNo + '\'' +
                        ", orderState=" + orderState +
                        ", orderStateCN='" + orderStateCN + '\'' +
                        ", orderType='" + orderType + '\'' +
                        ", picture=" + picture +
                        ", planHandle='" + planHandle + '\'' +
                        ", ismany=" + ismany +
                        ", timeShow='" + timeShow + '\'' +
                        ", prescriptionName='" + prescriptionName + '\'' +
                        ", isTemplate=" + isTemplate +
                        ", isSave='" + isSave + '\'' +
                        ", prescriptionNo='" + prescriptionNo + '\'' +
                        ", prescriptionPrice=" + prescriptionPrice +
                        ", prescriptionStatus='" + prescriptionStatus + '\'' +
                        ", prescriptionStatusCN=" + prescriptionStatusCN +
                        ", recordNo='" + recordNo + '\'' +
                        ", remark=" + remark +
                        ", self=" + self +
                        ", selfPId='" + selfPId + '\'' +
                        ", priceFactor=" + priceFactor +
                        ", shopName=" + shopName +
                        ", singlePrice=" + singlePrice +
                        ", singleWater=" + singleWater +
                        ", specialHandle=" + specialHandle +
                        ", take='" + take + '\'' +
                        ", totalPrice=" + totalPrice +
                        ", treatment='" + treatment + '\'' +
                        ", doctorRemark='" + doctorRemark + '\'' +
                        ", treatmentNum=" + treatmentNum +
                        ", treatmentPer=" + treatmentPer +
                        ", updateTime=" + updateTime +
                        ", list=" + list +
                        ", zfId=" + zfId +
                        ", zfNum='" + zfNum + '\'' +
                        ", isDosageOne=" + isDosageOne +
                        ", isDosagetwo=" + isDosagetwo +
                        ", isDosagethree=" + isDosagethree +
                        ", isNewBean=" + isNewBean +
                        '}';
            }

            /**
             * Reads the isNewBean flag, which defaults to false and changes only through
             * setNewBean.
             */
            public boolean isNewBean() {
                return isNewBean;
            }

            public void setNewBean(boolean newBean) {
                isNewBean = newBean;
            }

            private  boolean   isNewBean;



            /**
             * Stores the given list reference, so setList(null) makes getList return null.
             */
            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * zfId is a boxed Integer that may be null, and zfNum is a String set independently of
             * it.
             */
            public Integer getZfId() {
                return zfId;
            }

            public void setZfId(Integer zfId) {
                this.zfId = zfId;
            }

            public String getZfNum() {
                return zfNum;
            }

            public void setZfNum(String zfNum) {
                this.zfNum = zfNum;
            }

            private Integer zfId;
            private String   zfNum;

            public Object getMemberSex() {
                return memberSex;
            }

            public void setMemberSex(Object memberSex) {
                this.memberSex = memberSex;
            }

            /**
             * take and treatment are Strings, while treatmentNum and treatmentPer are ints that
             * default to 0; no method here combines them.
             */
            private String take;
            private String treatment;
            private  int treatmentNum;
            private  int treatmentPer;

            public String getTreatment() {
                return treatment;
            }

            public void setTreatment(String treatment) {
                this.treatment = treatment;
            }

            public int getTreatmentNum() {
                return treatmentNum;
            }

            public void setTreatmentNum(int treatmentNum) {
                this.treatmentNum = treatmentNum;
            }

            public int getTreatmentPer() {
                return treatmentPer;
            }

            public void setTreatmentPer(int treatmentPer) {
                this.treatmentPer = treatmentPer;
            }

            public Object getMemberAge() {
                return memberAge;
            }

            public void setMemberAge(Object memberAge) {
                this.memberAge = memberAge;
            }

            /**
             * memberAge, specialHandle and updateTime are Object-typed. prescriptionStatus is a
             * String, while prescriptionStatusCN is an Object, and the two are set separately.
             */
            private Object  memberAge;
            private Object   specialHandle;
            private boolean  isOrderPay;
            private Object  updateTime;
            private String   prescriptionStatus;

            /**
             * Returns the stored float boidMoney as set; it is not computed from other fields.
             */
            public float  getBoidMoney() {
                return boidMoney;
            }

            public void setBoidMoney(float boidMoney) {
                this.boidMoney = boidMoney;
            }

            /**
             * This is_over_sign is a separate field from the one with the same name on each
             * ListBean, and nothing copies between them.
             */
            private String   is_over_sign;
            private   Object  isAdult;


            /**
             * commonPId is an Object here, while DataBean.commonPId is a String, so assigning a
             * prescription's value to the order needs a cast.
             */
            public Object getCommonPId() {
                return commonPId;
            }

            public void setCommonPId(Object commonPId) {
                this.commonPId = commonPId;
            }

            public String getIs_over_sign() {
                return is_over_sign;
            }

            public void setIs_over_sign(String is_over_sign) {
                this.is_over_sign = is_over_sign;
            }

            public Object getIsAdult() {
                return isAdult;
            }

            public void setIsAdult(Object isAdult) {
                this.isAdult = isAdult;
            }

            /**
             * isPublic is an Object here, while DataBean.isPublic is a String, so the two cannot
             * be assigned to each other directly.
             */
            public Object getIsPublic() {
                return isPublic;
            }

            public void setIsPublic(Object isPublic) {
                this.isPublic = isPublic;
            }

            private  Object   commonPId;
            private   Object   isPublic;

            private   float  boidMoney;

            public Object getSpecialHandle() {
                return specialHandle;
            }

            public void setSpecialHandle(Object specialHandle) {
                this.specialHandle = specialHandle;
            }

            /**
             * isOrderPay() and getIsOrderPay() both read isOrderPay, and setOrderPay and
             * setIsOrderPay both write it.
             */
            public boolean isOrderPay() {
                return isOrderPay;
            }

            public void setOrderPay(boolean orderPay) {
                isOrderPay = orderPay;
            }

            public Object getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(Object updateTime) {
                this.updateTime = updateTime;
            }

            public String getPrescriptionStatus() {
                return prescriptionStatus;
            }

            public void setPrescriptionStatus(String prescriptionStatus) {
                this.prescriptionStatus = prescriptionStatus;
            }

            /**
             * orderState is an Object, while orderStateCN is a String, and the two are set
             * separately.
             */
            public Object getOrderState() {
                return orderState;
            }

            public void setOrderState(Object orderState) {
                this.orderState = orderState;
            }

            private Object    orderState;

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            private String  orderNo;

            public List<ListBean> getList() {
                return list;
            }

            public String getPrescriptionNo() {
                return prescriptionNo;
            }

            public void setPrescriptionNo(String prescriptionNo) {
                this.prescriptionNo = prescriptionNo;
            }

            public String getDecoctMedicine() {
                return decoctMedicine;
            }

            public void setDecoctMedicine(String decoctMedicine) {
                this.decoctMedicine = decoctMedicine;
            }

            public int getDecoctPrice() {
                return decoctPrice;
            }

            public void setDecoctPrice(int decoctPrice) {
                this.decoctPrice = decoctPrice;
            }

            public String getDiet() {
                return diet;
            }

            public void setDiet(String diet) {
                this.diet = diet;
            }

            public String getDoctorRemark() {
                return doctorRemark;
            }

            public void setDoctorRemark(String doctorRemark) {
                this.doctorRemark = doctorRemark;
            }

            /**
             * Returns the Object-typed ageMonth; the DataBean field with the same name is an int.
             */
            public Object getAgeMonth() {
                return ageMonth;
            }

            public void setAgeMonth(Object ageMonth) {
                this.ageMonth = ageMonth;
            }

            public Object getAreaNo() {
                return areaNo;
            }

            public void setAreaNo(Object areaNo) {
                this.areaNo = areaNo;
            }

            public Object getChannelType() {
                return channelType;
            }

            public void setChannelType(Object channelType) {
                this.channelType = channelType;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSelfPId() {
                return selfPId;
            }

            public void setSelfPId(String selfPId) {
                this.selfPId = selfPId;
            }

            /**
             * sumMoney is a stored int, not a sum that any method here computes from list or
             * prices.
             */
            private int sumMoney;

            public int getSumMoney() {
                return sumMoney;
            }

            public void setSumMoney(int sumMoney) {
                this.sumMoney = sumMoney;
            }

            /**
             * Returns null until setSelf runs.
             */
            public SelfBean getSelf() {
                return self;
            }

            public void setSelf(SelfBean self) {
                this.self = self;
            }

            private SelfBean self;

            /**
             * This per-prescription dococtBeanList is separate from the DataBean field with the
             * same name and type.
             */
            private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> dococtBeanList;
            private String feeMode;
            /**
             * maxMake and startMake are independent ints that default to 0. Nothing here relates
             * them to each other or to the startMake field on DataBean.
             */
            private int maxMake;
            private int startMake;
            /**
             * totalPrice is a stored int, not derived from singlePrice, dose or the item list.
             */
            private int totalPrice;
            /**
             * This typeList belongs to the prescription and is separate from DataBean.typeList.
             */
            private List<MedicainalTypeBean> typeList;

            public String getDecoctMedicineCN() {
                return decoctMedicineCN;
            }

            public void setDecoctMedicineCN(String decoctMedicineCN) {
                this.decoctMedicineCN = decoctMedicineCN;
            }

            public int getDose() {
                return dose;
            }

            public void setDose(int dose) {
                this.dose = dose;
            }

            public Object getBoilTime() {
                return boilTime;
            }

            public void setBoilTime(Object boilTime) {
                this.boilTime = boilTime;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getCreateTime() {
                return createTime;
            }

            public void setCreateTime(Object createTime) {
                this.createTime = createTime;
            }

            public int getSugarNum() {
                return sugarNum;
            }

            public void setSugarNum(int sugarNum) {
                this.sugarNum = sugarNum;
            }

            public String getKind() {
                return kind;
            }

            public void setKind(String kind) {
                this.kind = kind;
            }

            public String getRecordNo() {
                return recordNo;
            }

            public void setRecordNo(String recordNo) {
                this.recordNo = recordNo;
            }

            public int getSinglePrice() {
                return singlePrice;
            }

            public void setSinglePrice(int singlePrice) {
                this.singlePrice = singlePrice;
            }

            public String getTimeShow() {
                return timeShow;
            }

            public void setTimeShow(String timeShow) {
                this.timeShow = timeShow;
            }

            public Object getSingleWater() {
                return singleWater;
            }

            public void setSingleWater(Object singleWater) {
                this.singleWater = singleWater;
            }

            public int getPrescriptionPrice() {
                return prescriptionPrice;
            }

            public void setPrescriptionPrice(int prescriptionPrice) {
                this.prescriptionPrice = prescriptionPrice;
            }

            public List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> getDococtBeanList() {
                return dococtBeanList;
            }

            public void setDococtBeanList(List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> dococtBeanList) {
                this.dococtBeanList = dococtBeanList;
            }

            public String getFeeMode() {
                return feeMode;
            }

            public void setFeeMode(String feeMode) {
                this.feeMode = feeMode;
            }

            public boolean getIsOrderPay() {
                return isOrderPay;
            }

            public void setIsOrderPay(boolean isOrderPay) {
                this.isOrderPay = isOrderPay;
            }

            public boolean getIsTemplate() {
                return isTemplate;
            }

            public void setIsTemplate(boolean isTemplate) {
                this.isTemplate = isTemplate;
            }

            public int getMaxMake() {
                return maxMake;
            }

            public void setMaxMake(int maxMake) {
                this.maxMake = maxMake;
            }

            public int getStartMake() {
                return startMake;
            }

            public void setStartMake(int startMake) {
                this.startMake = startMake;
            }

            public String getTake() {
                return take;
            }

            public void setTake(String take) {
                this.take = take;
            }

            public int getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(int totalPrice) {
                this.totalPrice = totalPrice;
            }

            public List<MedicainalTypeBean> getTypeList() {
                return typeList;
            }

            public void setTypeList(List<MedicainalTypeBean> typeList) {
                this.typeList = typeList;
            }

            /**
             * Holds one String under the name $ref. $ is a legal character in Java identifiers, so
             * get$ref and set$ref map to a property named $ref under JavaBeans naming. There is no
             * toString override, so the bean prints as class name and hash code.
             */
            public static class SelfBean implements Serializable{

                public String get$ref() {
                    return $ref;
                }

                /**
                 * Assigns the parameter ref to $ref without this., which works because the two
                 * names differ.
                 */
                public void set$ref(String ref) {
                    $ref = ref;
                }

                private String $ref;
            }
        }
    }
}
