/*
 * Fields for both kinds of row sit side by side: the p* fields, follow, followNumber and
 * commentcount describe a project, while uhead, uname, presentland, scale, money and uintroduction
 * describe a user. follow is a primitive like uid, so it reads false when absent, and the boxed
 * and String fields stay null. pageCount, time, parea, pimage, uhead and uintroduction have
 * getters only, and nothing in this class sets them.
 */
package com.calbetec.demo_one.entity;

/**
 * 推荐列表的一项：项目行或用户行。
 * uid is a primitive because the callers treat 0 as "not a user": a row without uid reads 0
 * and is opened as a project by its pid.
 */
public class RecomEntity {

	//总页数，只读第一项的
	private Integer pageCount;
	//用户id，0 表示不是用户
	private int uid;
	//项目id
	private Integer pid;
	//行的类型：project、first 或用户行
	private String type;
	//当前用户是否关注了该项目
	private boolean follow;
	//项目关注数量
	private Integer followNumber;
	//项目评论数量
	private Integer commentcount;
	//时间，原样交给 Tool.getTime
	private String time;
	//项目标签
	private String ptag;
	//项目名称
	private String pname;
	//项目区域
	private String parea;
	//创业状态
	private String startStatus;
	//项目内容
	private String pcontent;
	//项目分类
	private String pclass;
	//项目图片
	private String pimage;
	//项目阶段
	private String psection;
	//用户头像
	private String uhead;
	//用户昵称
	private String uname;
	//用户所在地
	private String presentland;
	//方向或行业
	private String scale;
	//投资金额
	private String money;
	//用户简介
	private String uintroduction;

	public Integer getPageCount() {
		return pageCount;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	/**
	 * Boxed: null when the reply leaves it out, so it must be checked before unboxing.
	 */
	public Integer getFollowNumber() {
		return followNumber;
	}
	public void setFollowNumber(Integer followNumber) {
		this.followNumber = followNumber;
	}
	/**
	 * Same as followNumber: null when absent.
	 */
	public Integer getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(Integer commentcount) {
		this.commentcount = commentcount;
	}
	public String getTime() {
		return time;
	}
	public String getPtag() {
		return ptag;
	}
	public void setPtag(String ptag) {
		this.ptag = ptag;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getParea() {
		return parea;
	}
	public String getStartStatus() {
		return startStatus;
	}
	public void setStartStatus(String startStatus) {
		this.startStatus = startStatus;
	}
	public String getPcontent() {
		return pcontent;
	}
	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}
	public String getPclass() {
		return pclass;
	}
	public void setPclass(String pclass) {
		this.pclass = pclass;
	}
	public String getPimage() {
		return pimage;
	}
	public String getPsection() {
		return psection;
	}
	public void setPsection(String psection) {
		this.psection = psection;
	}
	public String getUhead() {
		return uhead;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getPresentland() {
		return presentland;
	}
	public void setPresentland(String presentland) {
		this.presentland = presentland;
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
	public String getUintroduction() {
		return uintroduction;
	}
}
