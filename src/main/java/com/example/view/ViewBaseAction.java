package com.example.view;

/**
 * 筛选栏弹出面板的共同动作：面板收起 / 展开时由 ExpandTabView 调用。
 */
public interface ViewBaseAction {

	/** 面板收起时调用 */
	void hide();

	/** 面板展开时调用 */
	void show();
}
