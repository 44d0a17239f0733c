/*
 * Mutable record of one like on a dynamic post, pairing the like's id with the post id and the
 * liking user's id and name, each set and read without checks.
 */
package com.calbetec.demo_one.entity;

public class DynamicZambia {
	//动态赞表的动态赞id
	private Integer zid;
	//动态赞的动态的id
	private Integer zdid;
	//积极用户赞的用户的id
	private Integer zuid;
	//积极用户赞的用户的name
	private String zuname;
	public String getZuname() {
		return zuname;
	}
	public void setZuname(String zuname) {
		this.zuname = zuname;
	}
	public Integer getZid() {
		return zid;
	}
	public void setZid(Integer zid) {
		this.zid = zid;
	}
	public Integer getZdid() {
		return zdid;
	}
	public void setZdid(Integer zdid) {
		this.zdid = zdid;
	}
	public Integer getZuid() {
		return zuid;
	}
	public void setZuid(Integer zuid) {
		this.zuid = zuid;
	}
}
