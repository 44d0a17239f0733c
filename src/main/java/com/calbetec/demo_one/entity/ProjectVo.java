/*
 * Has setters only: the caller fills in the project and the ids of removed members, and nothing
 * here reads them back.
 */
package com.calbetec.demo_one.entity;

import java.util.List;

/**
 * 编辑项目的请求体。
 */
public class ProjectVo {

	//项目
	private Project project;
	//删除的核心成员id
	private List<String> ids;

	public void setProject(Project project) {
		this.project = project;
	}
	public void setIds(List<String> ids) {
		this.ids = ids;
	}
}
