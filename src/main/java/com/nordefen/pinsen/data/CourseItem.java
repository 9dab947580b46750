/*
 * Holds one course record and the exam tied to it as a plain bean: each getter returns its field
 * and each setter overwrites it, with no checks, conversions or derived values.
 */
package com.nordefen.pinsen.data;

public class CourseItem {
	/**
	 * Numeric fields use Integer, so they read null until set, and unboxing one into an int while
	 * it is null throws a NullPointerException.
	 */
	private Integer course_level;//课程级别
	private String course_title;//课程名称
	private String course_type;//课程类型
	/**
	 * Kept as text, so any sum or comparison needs parsing by the caller.
	 */
	private String gold;//减免金币
	private Integer exam_id;//考试编号
	private String exam_title;//考试名称
	private Integer e_time;//考试时长
	private Integer question_count;//总题数
	private Integer total_value;//总分数
	/**
	 * The one primitive field: it reads 0.0, not null, when never set, so an unset standard cannot
	 * be told apart from a zero one.
	 */
	private double pass_value;//通过标准
	private String rate;//通过率
	private Integer status;
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getCourse_title() {
		return course_title;
	}
	public void setCourse_title(String course_title) {
		this.course_title = course_title;
	}
	public String getCourse_type() {
		return course_type;
	}
	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public Integer getExam_id() {
		return exam_id;
	}
	public void setExam_id(Integer exam_id) {
		this.exam_id = exam_id;
	}
	public String getExam_title() {
		return exam_title;
	}
	public void setExam_title(String exam_title) {
		this.exam_title = exam_title;
	}
	public Integer getE_time() {
		return e_time;
	}
	public void setE_time(Integer e_time) {
		this.e_time = e_time;
	}
	public Integer getCourse_level() {
		return course_level;
	}
	public void setCourse_level(Integer course_level) {
		this.course_level = course_level;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public Integer getQuestion_count() {
		return question_count;
	}
	public void setQuestion_count(Integer question_count) {
		this.question_count = question_count;
	}
	public Integer getTotal_value() {
		return total_value;
	}
	public void setTotal_value(Integer total_value) {
		this.total_value = total_value;
	}
	public double getPass_value() {
		return pass_value;
	}
	public void setPass_value(double pass_value) {
		this.pass_value = pass_value;
	}
}
