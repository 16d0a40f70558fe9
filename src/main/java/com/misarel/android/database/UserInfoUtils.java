/*
 * Static entry points that each create a UserInfoDao and forward to saveUser, getUsers or
 * clearUsers, returning the DAO's result unchanged.
 */
package com.misarel.android.database;

import android.content.Context;

import java.util.List;

public class UserInfoUtils {
    public static void saveUserInfo(UserInfoBean userInfoModel, Context context){
        new UserInfoDao(context).saveUser(userInfoModel);
    }

    public static List<UserInfoBean> getAllUserInfo(Context context){
        return new UserInfoDao(context).getUsers();
    }

    public static void clearUserInfo(Context context) {
        new UserInfoDao(context).clearUsers();
    }
}
