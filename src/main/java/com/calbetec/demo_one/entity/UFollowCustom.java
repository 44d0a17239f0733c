/*
 * Holds one row of a follower or following list: the other user's name, description and head
 * picture, next to the follow record. Only uname and description have setters here, and uhead and
 * ufollow are only read.
 */
package com.calbetec.demo_one.entity;

/**
 * 粉丝或关注列表的一项：对方用户的资料加上关注记录。
 */
public class UFollowCustom {

	//对方昵称
	private String uname;
	//对方描述
	private String description;
	//对方头像
	private String uhead;
	//关注记录
	private UFollow ufollow;

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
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
	public UFollow getUfollow() {
		return ufollow;
	}
}
