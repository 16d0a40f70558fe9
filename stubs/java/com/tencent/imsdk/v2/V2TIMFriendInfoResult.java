// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfoResult {
    private final int resultCode;
    private final String resultInfo;
    private final V2TIMFriendInfo friendInfo;

    V2TIMFriendInfoResult(int resultCode, String resultInfo, V2TIMFriendInfo friendInfo) {
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
        this.friendInfo = friendInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public V2TIMFriendInfo getFriendInfo() {
        return friendInfo;
    }
}
