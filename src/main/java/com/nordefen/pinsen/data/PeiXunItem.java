/*
 * Read-only course record except for is_focus, which has a setter so the follow state can change
 * on the held object. Most values, counts and amounts included, are strings; only level and
 * is_focus are ints, so compare those as numbers and the rest as text.
 */
package com.nordefen.pinsen.data;

/**
 * 课程
 */
public class PeiXunItem {
	private String id;//课程编号
	private String title;//课程名称
	private String type;//类型 1 可扫码获取金币
	private String type_name;//类型名称
	/**
	 * An int, while the status and flag fields around it are strings.
	 */
	private int level;//课程级别
	private String status;//学习状态
	private String status_name;//状态名称
	private String is_recom;//是否推荐
	private int is_focus;//是否关注
	private String isJinbi;//是否已获取金币
	private String isExpire;//是否过期
	private String expire_time;//截止日期
	private String gold;//奖励金币
	private String score;//消耗积分
	private String play_length;//视频时长
	private String play_count;//播放次数
	private String comment_count;//点评次数
	private String comment_score;//评分
	private String course_ico;//图标
	private String video_url;//视频地址
	private String question_count;//题数
	private String describe;//介绍
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getType_name() {
		return type_name;
	}
	public int getLevel() {
		return level;
	}
	public String getStatus() {
		return status;
	}
	public String getStatus_name() {
		return status_name;
	}
	public String getIs_recom() {
		return is_recom;
	}
	public int getIs_focus() {
		return is_focus;
	}
	/**
	 * The only mutator; every other field keeps the value it was created with.
	 */
	public void setIs_focus(int is_focus) {
		this.is_focus = is_focus;
	}
	public String getIsJinbi() {
		return isJinbi;
	}
	public String getIsExpire() {
		return isExpire;
	}
	public String getExpire_time() {
		return expire_time;
	}
	public String getGold() {
		return gold;
	}
	public String getScore() {
		return score;
	}
	public String getPlay_length() {
		return play_length;
	}
	public String getPlay_count() {
		return play_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public String getComment_score() {
		return comment_score;
	}
	public String getCourse_ico() {
		return course_ico;
	}
	public String getVideo_url() {
		return video_url;
	}
	public String getQuestion_count() {
		return question_count;
	}
	public String getDescribe() {
		return describe;
	}
}
