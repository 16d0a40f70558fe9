/*
 * Serializable payload that carries a token, a type, a recipient number, a numeric template id and
 * an inquiry id.
 */
package com.misarel.android.common.bean.InquiryFormData;

import java.io.Serializable;

public class SendInterrogationEntity implements Serializable{

    public String token;
    public String type;
    public String toNo;
    public int templateId;
    public String inquiryId;//问诊单号

}
