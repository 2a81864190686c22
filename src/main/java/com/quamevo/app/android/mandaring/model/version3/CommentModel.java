/*
 * Groups a detail page's comment summary: a numeric count, the average rank kept as text and one
 * nested comment. Until they are set, count stays 0 and the other two stay null.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 详情页的评论汇总：评论条数、平均评分（数字文本，默认 "0"）和最新一条评论。
 */
public class CommentModel {

	private int count;
	private String rank;
	private DisplayCommentModel displayCommentModel;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public DisplayCommentModel getDisplayCommentModel() {
		return displayCommentModel;
	}

	public void setDisplayCommentModel(DisplayCommentModel displayCommentModel) {
		this.displayCommentModel = displayCommentModel;
	}
}
