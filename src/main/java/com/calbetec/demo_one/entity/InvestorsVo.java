/*
 * Bundles a user, the viewer's follow flag and remark, the invested projects and the latest
 * dynamic, each with a getter and a setter. follow is a primitive, so it reads false until set.
 */
package com.calbetec.demo_one.entity;

import java.util.List;

/**
 * 投资人的资料（findUserById 的返回体，也是 saveInvestors 的请求体）。
 */
public class InvestorsVo {

	//用户
	private User user;
	//查看者是否关注了该用户
	private boolean follow;
	//查看者给该用户的备注
	private String remark;
	//投资过的项目
	private List<Investors> investors;
	//最新的一条动态，可为 null
	private Dynamic dynamic;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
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
	public List<Investors> getInvestors() {
		return investors;
	}
	public void setInvestors(List<Investors> investors) {
		this.investors = investors;
	}
	public Dynamic getDynamic() {
		return dynamic;
	}
	public void setDynamic(Dynamic dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * Joins every field through its own toString; null fields print as null, and the list prints
	 * its elements.
	 */
	@Override
	public String toString() {
		return "InvestorsVo [user=" + user + ", follow=" + follow + ", remark=" + remark + ", investors="
				+ investors + ", dynamic=" + dynamic + "]";
	}
}
