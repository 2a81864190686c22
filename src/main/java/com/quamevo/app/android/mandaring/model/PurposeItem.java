/*
 * Holds one selectable label: the name is fixed at construction, and the selected flag is the only
 * state a grid can flip later.
 */
package com.quamevo.app.android.mandaring.model;

/**
 * 可切换选中状态的标签（训练目的、性别），用于网格选择。
 */
public class PurposeItem {

	private String name;
	private boolean selected;

	public PurposeItem(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
