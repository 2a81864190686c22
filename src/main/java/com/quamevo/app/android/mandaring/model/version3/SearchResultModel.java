/*
 * Plain holder for one search hit. type and count are ints that default to 0, keyId and name are
 * text that defaults to null, and nothing here links or checks them.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 关键字搜索的一条结果：keyId 和 type 用来查询结果详情，name 和 count 用于显示。
 */
public class SearchResultModel {

	private String keyId;
	private int type;
	private String name;
	private int count;

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
