/*
 * Extends BaseResponse with public fields for an upload reply. Its nested DoctorUploadShareImg,
 * which pairs a record number with diagnosis and supplement image strings, is also the element
 * type of GetAllPictureResponse.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class UploadPictureResponse extends BaseResponse implements Serializable {
    public String showMedicineNum;
    public String fistRecordNo;
    public List<DoctorUploadShareImg> doctorUploadShareImgs;

    public static class DoctorUploadShareImg implements Serializable {
        public String diagnosisImg;
        public String recordNo;
        public String supplementImg;
    }
}
