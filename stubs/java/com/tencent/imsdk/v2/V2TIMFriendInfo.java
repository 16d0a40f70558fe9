// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2), which no package registry serves.
// Written for this project from the way the app calls it, not from the SDK's code.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private String userID;
    private String friendRemark;
    private V2TIMUserFullInfo userProfile;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    /** Never null: an unknown user has a profile with only the user id. */
    public V2TIMUserFullInfo getUserProfile() {
        if (userProfile == null) {
            userProfile = new V2TIMUserFullInfo(userID, null, null);
        }
        return userProfile;
    }

    void setUserProfile(V2TIMUserFullInfo userProfile) {
        this.userProfile = userProfile;
    }
}
