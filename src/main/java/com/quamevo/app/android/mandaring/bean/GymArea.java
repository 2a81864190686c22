/*
 * Immutable gym entry for the course-list type filter: id, name and subName are fixed by the
 * constructor and only read back.
 */
package com.quamevo.app.android.mandaring.bean;

/**
 * 课程列表 "类型" 筛选里的一个场馆项：场馆 id、名称和附加名称（显示为 名称 + 附加名称）。
 */
public class GymArea {

	private int id;
	private String name;
	private String subName;

	public GymArea(int id, String name, String subName) {
		this.id = id;
		this.name = name;
		this.subName = subName;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSubName() {
		return subName;
	}
}
