/*
 * Holds a mobile number and its verification type in one eagerly created shared instance. Only the
 * number is persisted, to the private "user_info" preferences under "phone_number", so type is
 * never saved or loaded. readFromFile and saveToFile both do nothing when given a null context.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户手机号信息，包括手机号和手机号认证类型
 */
public class UserVerifyInfoModel {


    public String mobile;
    public String type;

    private static UserVerifyInfoModel userVerifyInfo = new UserVerifyInfoModel();

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void readFromFile(Context context) {
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            // If the key is absent this yields an empty string, which overwrites any mobile set
            // before.
            mobile = sharedPreferences.getString("phone_number", "");
        }
    }

    public void saveToFile(Context context) {
        if(context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("phone_number", mobile);
            // commit writes before returning, on the calling thread.
            editor.commit();
        }
    }

    public static UserVerifyInfoModel getInstance() {
        return userVerifyInfo;
    }
}
