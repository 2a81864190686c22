/*
 * Plain holder for one comment row: content, date, author name, avatar URL and rank. Each is kept
 * as text exactly as set and is null until its setter runs.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 评论列表中的一条评论（课程或团购）。rank 为整数文本。
 */
public class CourseCommentModel {

	private String commentContent;
	private String commentDate;
	private String commentUserName;
	private String headImg;
	/**
	 * Held as text, so a display that needs a star count has to parse it; nothing here checks that
	 * the value is numeric.
	 */
	private String rank;

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
}
