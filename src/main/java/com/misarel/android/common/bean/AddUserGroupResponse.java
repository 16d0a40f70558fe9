/*
 * Wraps a response whose data is a list of UserListResponse.DataBean.RowsBean entries, reusing
 * that row type instead of declaring its own; getData is null until set.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;

import java.util.List;

public class AddUserGroupResponse  extends BaseResponse{


    private List<UserListResponse.DataBean.RowsBean> data;

    public List<UserListResponse.DataBean.RowsBean> getData() {
        return data;
    }

    public void setData(List<UserListResponse.DataBean.RowsBean> data) {
        this.data = data;
    }
}
