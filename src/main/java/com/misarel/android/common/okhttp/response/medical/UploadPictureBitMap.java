/*
 * Extends BaseResponse with public image and record-number fields. The int field no reads 0 when
 * never set.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class UploadPictureBitMap extends BaseResponse implements Serializable {
    public String imgType;
    public String newImg;
    public String recordNo;
    public String urlImg;
    public int no;
}
