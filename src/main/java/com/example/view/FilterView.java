package com.example.view;

/**
 * 可清空、可重新加载数据的筛选面板（如 ViewRight 商圈面板）。
 */
public interface FilterView {

	/** 清空已选项 */
	void clearSelection();

	/** 按当前数据重新显示 */
	void reloadData();
}
