/*
 * Wraps a User together with what the viewer sees about that user: the viewer's follow flag and
 * remark, education and work lists, a project count and one dynamic. Jackson fills and writes it
 * through the accessors. With unknown keys failing, any reply that carries a key not named here
 * cannot be read as this type.
 */
package com.calbetec.demo_one.entity;

import java.util.List;

/**
 * 创业者的资料（findUserById 的返回体，也是 saveUserInfo 的请求体）。
 * It has no investors property, so an investor's reply fails to parse as UserCustom; the
 * callers rely on that failure to tell the two user types apart.
 */
public class UserCustom {

	//用户
	private User user;
	//查看者是否关注了该用户
	private boolean follow;
	//查看者给该用户的备注
	private String remark;
	//教育经历
	private List<EducationalExperience> educationalExperience;
	//工作经历
	private List<WorkExperience> workExperience;
	//项目数量
	private Integer projectNum;
	//最新的一条动态，可为 null
	private Dynamic dynamic;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	/**
	 * follow is a primitive boolean, so an absent key reads as false. Jackson exposes it as the
	 * property "follow" through isFollow.
	 */
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public List<EducationalExperience> getEducationalExperience() {
		return educationalExperience;
	}
	public void setEducationalExperience(List<EducationalExperience> educationalExperience) {
		this.educationalExperience = educationalExperience;
	}
	public List<WorkExperience> getWorkExperience() {
		return workExperience;
	}
	public void setWorkExperience(List<WorkExperience> workExperience) {
		this.workExperience = workExperience;
	}
	public Integer getProjectNum() {
		return projectNum;
	}
	public void setProjectNum(Integer projectNum) {
		this.projectNum = projectNum;
	}
	/**
	 * May be null, so check it before reading the dynamic's fields.
	 */
	public Dynamic getDynamic() {
		return dynamic;
	}
	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}
}
