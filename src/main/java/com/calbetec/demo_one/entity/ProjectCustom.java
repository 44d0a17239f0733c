/*
 * Holds a project's detail with a getter and a setter for every field. follow is a primitive, so
 * it reads false when never set, while the lists stay null. Core members and reviewer heads are
 * plain String maps, not typed objects.
 */
package com.calbetec.demo_one.entity;

import java.util.List;
import java.util.Map;

/**
 * 项目详情（findProjectByPid 的返回体），Jackson 严格解析。
 */
public class ProjectCustom {

	//项目
	private Project project;
	//核心成员，键为 cid、post、cdescription、abstract、cimage
	private List<Map<String, String>> coreItems;
	//当前用户是否关注了该项目
	private boolean follow;
	//项目评论
	private List<ProjectComment> projectCommentList;
	//评论用户的头像，键为 uid 和 uhead
	private List<Map<String, String>> reviewHeads;

	public Project getProject() {
		return project;
	}
	public void setProject(Project project) {
		this.project = project;
	}
	public List<Map<String, String>> getCoreItems() {
		return coreItems;
	}
	public void setCoreItems(List<Map<String, String>> coreItems) {
		this.coreItems = coreItems;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public List<ProjectComment> getProjectCommentList() {
		return projectCommentList;
	}
	public void setProjectCommentList(List<ProjectComment> projectCommentList) {
		this.projectCommentList = projectCommentList;
	}
	public List<Map<String, String>> getReviewHeads() {
		return reviewHeads;
	}
	public void setReviewHeads(List<Map<String, String>> reviewHeads) {
		this.reviewHeads = reviewHeads;
	}

	/**
	 * Lists every field, with nested objects and lists printed through their own toString.
	 */
	@Override
	public String toString() {
		return "ProjectCustom [project=" + project + ", coreItems=" + coreItems + ", follow=" + follow
				+ ", projectCommentList=" + projectCommentList + ", reviewHeads=" + reviewHeads + "]";
	}
}
