/*
 * Holds one notification with boxed fields throughout, so an absent look or id stays null rather
 * than 0 and must be checked before unboxing. dynamicid, projectid, uhead and content have getters
 * only, so nothing in this class changes them after they are filled.
 */
package com.calbetec.demo_one.entity;

/**
 * 一条消息通知。look 0 means unread and 1 read.
 */
public class News {

	//消息id
	private Integer id;
	//是否已读
	private Integer look;
	//消息类型：动态点赞、动态评论、项目关注、项目评论、粉丝
	private String type;
	//对应的动态id
	private Integer dynamicid;
	//对应的项目id
	private Integer projectid;
	//发起用户的id
	private Integer iuid;
	//发起用户的头像
	private String uhead;
	//标题
	private String title;
	//内容
	private String content;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getLook() {
		return look;
	}
	public void setLook(Integer look) {
		this.look = look;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Integer getDynamicid() {
		return dynamicid;
	}
	public Integer getProjectid() {
		return projectid;
	}
	public Integer getIuid() {
		return iuid;
	}
	public void setIuid(Integer iuid) {
		this.iuid = iuid;
	}
	public String getUhead() {
		return uhead;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
}
