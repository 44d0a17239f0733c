/*
 * Holds one education row with a getter and a setter for each field. id is an Integer so it can
 * stay null, while uid is an int and reads 0 until set. School, major, degree and both dates are
 * kept as the Strings given, with no parsing or checking.
 */
package com.calbetec.demo_one.entity;

/**
 * 教育经历。A null id means a new row.
 */
public class EducationalExperience {

	//教育经历id
	private Integer id;
	//所属用户id
	private int uid;
	//学校
	private String title;
	//专业
	private String industry;
	//学历
	private String style;
	//入学时间
	private String entrytime;
	//毕业时间
	private String leavetime;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
	public String getEntrytime() {
		return entrytime;
	}
	public void setEntrytime(String entrytime) {
		this.entrytime = entrytime;
	}
	public String getLeavetime() {
		return leavetime;
	}
	public void setLeavetime(String leavetime) {
		this.leavetime = leavetime;
	}
}
