/*
 * Pairs the summary numbers of a comment page with the list of comments on that page. The list is
 * stored and returned as the same reference, so a change made through one holder is seen by every
 * other holder.
 */
package com.quamevo.app.android.mandaring.model.version3;

import java.util.ArrayList;

/**
 * 一页评论：评论总数（数字文本）、平均评分（数字文本）和本页的评论。
 */
public class CourseCommentSumModel {

	private String counts;
	private String rank;
	private ArrayList<CourseCommentModel> comments;

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public ArrayList<CourseCommentModel> getComments() {
		return comments;
	}

	public void setComments(ArrayList<CourseCommentModel> comments) {
		this.comments = comments;
	}
}
