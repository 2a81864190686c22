/*
 * Declares only the MenuCallback type, with onSuccess and onFailure(msg).
 */
package com.quamevo.app.android.mandaring.request;

/**
 * 筛选菜单数据的回调接口（ActivityMenuDialog 实现）。菜单没有服务器请求，本类只提供回调类型。
 */
public class MenuRequest {

	public interface MenuCallback {
		void onSuccess();

		void onFailure(String msg);
	}
}
