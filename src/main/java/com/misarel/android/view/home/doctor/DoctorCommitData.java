/*
 * Request body for deleting album pictures. It carries the auth token and the list of picture ids;
 * the album screen fills both before it posts the delete request.
 */
package com.misarel.android.view.home.doctor;

import com.misarel.android.common.okhttp.request.BaseRequset;

import java.io.Serializable;
import java.util.List;

public class DoctorCommitData extends BaseRequset implements Serializable {


    private String token;
    private List<Integer> picIds;

    public List<Integer> getPicIds() {
        return picIds;
    }

    public String getToken() {
        return token;
    }

    public void setPicIds(List<Integer> picIds) {
        this.picIds = picIds;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
