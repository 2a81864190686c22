/*
 * Holds a user's account data as passed to the constructor; afterwards only the token and
 * canModifyUserName can change, through their setters.
 */
package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 用户账号实体类
 **/
public class UserAccountModel {
    private String mId;
    private String mName;
    /**
     * No constructor or setter assigns this field, so getRealname returns null.
     */
    private String mRealname;
    private String mMobile;
    private String mToken;
    /**
     * Int flag stored as given, with no values checked here.
     */
    private int canModifyUserName;

    public UserAccountModel(String id, String name, String mobile, String token, int canModifyUserName) {
        this.mId = id;
        this.mName = name;
        this.mMobile = mobile;
        this.mToken = token;
        this.canModifyUserName = canModifyUserName;
    }

    public int getCanModifyUserName() {
        return canModifyUserName;
    }

    public void setCanModifyUserName(int canModifyUserName) {
        this.canModifyUserName = canModifyUserName;
    }

    public String getName() {
        return mName;
    }

    public String getRealname() {
        return mRealname;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getId() {
        return mId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }
}
