/*
 * Read-only comment record; even the score is kept as a string, and there are no setters.
 */
package com.nordefen.pinsen.data;

/**
 * 评论
 */
public class CommentItem {
	private String name;//评论人
	private String comment_time;//评论时间
	private String comment_score;//评分
	private String comment_content;//评论内容
	public String getName() {
		return name;
	}
	public String getComment_time() {
		return comment_time;
	}
	public String getComment_score() {
		return comment_score;
	}
	public String getComment_content() {
		return comment_content;
	}
}
