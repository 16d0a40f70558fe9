/*
 * Flat record of public fields for one special-disease item, with no accessors or logic, so
 * callers read and assign each field directly.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;

/**
 * Cloneable lets Object.clone copy the record shallowly, which shares every String and the sortId
 * object with the source. Serializable requires whatever sortId holds at write time to be
 * serializable too.
 */
public class SpecialDiseaseAllResponse implements Serializable, Cloneable {

    public Integer id;
    public String name;
    public String status;
    public String diseaseCase;
    public Integer zfId;
    public String bewrite;
    public Integer treatmentNum;
    public String bgImgUrl;
    public String bgImgNew;
    public String typefaceColor; // 标签字体颜色
    /**
     * treatmentPer, price, shoppingNum and the booleans are primitives that read 0 or false when
     * never assigned, while the Integer fields such as id read null.
     */
    public int treatmentPer; // 处方处理进度
    public String imgSize; // 图片尺寸
    public String location;
    public String handleType;
    public String handleTypeCN;
    public boolean isShow;
    public String diagnosis; // 诊断
    public String treatment; // 治法
    public String usage; // 用法
    public String remark; // 医嘱
    public float price; // 价格
    public String images; // 图片
    public int shoppingNum;
    public Object sortId;
    public String secondKind;
    public String isHot; //是否热销
    public boolean isSelect; //是否选中
    public Integer departmentId;
    public String departmentName;
    public String decoctMedicineCN;
    public String contentImg; // 处方详情图片
    public String spec; //规格
    public String unit;
    public String doctorRemark;
    public String dose;
    public String everydayAgent;
    public String templateNo;
    public String medicine;
    public String doctorNo;
    public String doctorName;
    public String badEffect; //不良反应
    public String shareTitle;
    public String shareUrl;
    public String content;
    public String makeImage;
    public String detailImages;
    public String take; //服用方法
    public String diet;
}
