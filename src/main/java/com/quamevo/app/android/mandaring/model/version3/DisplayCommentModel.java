/*
 * Holds the single comment a detail page shows: text, date, author, rank and an avatar object,
 * each null until set.
 */
package com.quamevo.app.android.mandaring.model.version3;

/**
 * 详情页展示的最新一条评论。
 */
public class DisplayCommentModel {

	private String commentContent;
	private String commentDate;
	private String commentUser; // 评论人（服务器 userName）
	/**
	 * Has no getter, so this value cannot be read back through this class.
	 */
	private String rank;
	/**
	 * Null until set, so a view that reads the avatar URL through getImageThumbModel must check
	 * for null first.
	 */
	private ImageThumbModel imageThumbModel; // 评论人头像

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

	public String getCommentUser() {
		return commentUser;
	}

	public void setCommentUser(String commentUser) {
		this.commentUser = commentUser;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public ImageThumbModel getImageThumbModel() {
		return imageThumbModel;
	}

	public void setImageThumbModel(ImageThumbModel imageThumbModel) {
		this.imageThumbModel = imageThumbModel;
	}
}
