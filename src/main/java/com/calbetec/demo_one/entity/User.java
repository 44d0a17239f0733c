/*
 * Holds a user's profile as a plain bean that Jackson fills and writes through these getters and
 * setters. Jackson takes property names from the accessors, so renaming a getter or setter changes
 * the JSON key it maps to. That includes odd names such as getGradeuateSchool. The id is a
 * primitive, while the two counts are Integer objects, so an absent key leaves them in different
 * states.
 */
package com.calbetec.demo_one.entity;

/**
 * 用户资料。Jackson reads it strictly (unknown keys fail), so the server sends only these keys.
 */
public class User {

	//用户id
	private int uid;
	//昵称
	private String uname;
	//性别
	private String usex;
	//所在地，省-市
	private String presentland;
	//注册时间，毫秒数的文本
	private String uaddtime;
	//个人描述
	private String description;
	//头像
	private String uhead;
	//用户类型：创业者 或 投资人
	private String utype;
	//毕业院校
	private String gradeuateSchool;
	//标签，以空格分隔
	private String ability;
	//创业状态
	private String startStatus;
	//方向或行业
	private String scale;
	//投资金额
	private String money;
	//粉丝数量
	private Integer ufollow;
	//关注数量
	private Integer ubefollowed;

	/**
	 * uid is an int, so a reply without this key leaves 0 rather than null.
	 */
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUsex() {
		return usex;
	}
	public void setUsex(String usex) {
		this.usex = usex;
	}
	public String getPresentland() {
		return presentland;
	}
	public void setPresentland(String presentland) {
		this.presentland = presentland;
	}
	/**
	 * The registration time is kept as the text of a millisecond count and is never parsed in this
	 * class.
	 */
	public String getUaddtime() {
		return uaddtime;
	}
	public void setUaddtime(String uaddtime) {
		this.uaddtime = uaddtime;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	public String getGradeuateSchool() {
		return gradeuateSchool;
	}
	public void setGradeuateSchool(String gradeuateSchool) {
		this.gradeuateSchool = gradeuateSchool;
	}
	/**
	 * The tags use the same space-separated form that GridCheckBoxDialog reads as currentText and
	 * returns from getCheckedText.
	 */
	public String getAbility() {
		return ability;
	}
	public void setAbility(String ability) {
		this.ability = ability;
	}
	public String getStartStatus() {
		return startStatus;
	}
	public void setStartStatus(String startStatus) {
		this.startStatus = startStatus;
	}
	public String getScale() {
		return scale;
	}
	public void setScale(String scale) {
		this.scale = scale;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	/**
	 * These counts are Integer objects, so they stay null when the JSON omits them. Unboxing them
	 * without a check throws NullPointerException.
	 */
	public Integer getUfollow() {
		return ufollow;
	}
	public void setUfollow(Integer ufollow) {
		this.ufollow = ufollow;
	}
	public Integer getUbefollowed() {
		return ubefollowed;
	}
	public void setUbefollowed(Integer ubefollowed) {
		this.ubefollowed = ubefollowed;
	}
}
