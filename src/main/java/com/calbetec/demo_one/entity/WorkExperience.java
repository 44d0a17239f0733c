/*
 * Holds one job in a user's work history as sent and received in JSON. id is an Integer, so a row
 * that has not been stored can carry null, while uid is a primitive and reads as 0 when absent.
 */
package com.calbetec.demo_one.entity;

/**
 * 工作经历。A null id means a new row.
 */
public class WorkExperience {

	//工作经历id
	private Integer id;
	//所属用户id
	private int uid;
	//公司
	private String title;
	//职位
	private String name;
	//入职时间
	private String entrytime;
	//离职时间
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Both dates stay text and are never parsed here.
	 */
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
