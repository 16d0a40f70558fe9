/*
 * Wraps a list of DoctorUploadShareImg entries as the data of a BaseResponse. It uses the same
 * element type as UploadPictureResponse, and the list stays null until it is set.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetAllPictureResponse extends BaseResponse implements Serializable {
    private List<UploadPictureResponse.DoctorUploadShareImg> data;

    public List<UploadPictureResponse.DoctorUploadShareImg> getData() {
        return data;
    }

    public void setData(List<UploadPictureResponse.DoctorUploadShareImg> data) {
        this.data = data;
    }
}
