/*
 * Mutable link record for one like on a project, holding the like's own id, the project id and the
 * liking user's id, with plain unchecked accessors.
 */
package com.calbetec.demo_one.entity;

public class ProjectZambia {
	
	//项目赞表中的赞id
	private Integer zambiaId;
	
	//项目赞表中对应的项目的id
	private Integer zpid;
	
	//积极用户表中的积极用户的id
	private Integer zuid;

	
	public Integer getZambiaId() {
		return zambiaId;
	}

	public void setZambiaId(Integer zambiaId) {
		this.zambiaId = zambiaId;
	}

	public Integer getZpid() {
		return zpid;
	}

	public void setZpid(Integer zpid) {
		this.zpid = zpid;
	}

	public Integer getZuid() {
		return zuid;
	}

	public void setZuid(Integer zuid) {
		this.zuid = zuid;
	}
	
	
}
