package com.quamevo.app.android.mandaring.model.versionOld;

/**
 * 修改个人资料的返回项（Protocol_UpdateSelfMessage 只声明列表，不读成员）。
 */
public class SelfInfoModel {
}
