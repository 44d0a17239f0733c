/*
 * Mutable holder for one comment on a dynamic post: the writer's id and name, the post id, the
 * time and text, and the id, user id and name of the comment it answers. Accessors only store and
 * return fields, with no validation.
 */
package com.calbetec.demo_one.entity;

/**
 * 动态评论对象
 */
public class DynamicReview {
	//评论id
	private Integer reviewId;
	//用户id
	private Integer ruid;
	//评论用户的名字
	private String runame;
	//被评论用户的id
	private Integer rreviewuid;
	//被评论用户的name
	private String rreviewuname;
	//评论的动态id
	private Integer rdid;
	//评论发布的时间
	private String reviewTime;
	//评论的内容
	private String reviewContent;
	//被评论用户的评论的id
	private Integer rreviewId;
	public Integer getReviewId() {
		return reviewId;
	}
	public void setReviewId(Integer reviewId) {
		this.reviewId = reviewId;
	}
	public Integer getRuid() {
		return ruid;
	}
	public void setRuid(Integer ruid) {
		this.ruid = ruid;
	}
	public String getRuname() {
		return runame;
	}
	public void setRuname(String runame) {
		this.runame = runame;
	}
	/**
	 * The three rreview fields are boxed and set independently, so any of them may be null when
	 * unset and nothing here keeps them consistent with each other.
	 */
	public Integer getRreviewuid() {
		return rreviewuid;
	}
	public void setRreviewuid(Integer rreviewuid) {
		this.rreviewuid = rreviewuid;
	}
	public String getRreviewuname() {
		return rreviewuname;
	}
	public void setRreviewuname(String rreviewuname) {
		this.rreviewuname = rreviewuname;
	}
	public Integer getRdid() {
		return rdid;
	}
	public void setRdid(Integer rdid) {
		this.rdid = rdid;
	}
	/**
	 * Stored as plain text; no date format is enforced.
	 */
	public String getReviewTime() {
		return reviewTime;
	}
	public void setReviewTime(String reviewTime) {
		this.reviewTime = reviewTime;
	}
	public String getReviewContent() {
		return reviewContent;
	}
	public void setReviewContent(String reviewContent) {
		this.reviewContent = reviewContent;
	}
	public Integer getRreviewId() {
		return rreviewId;
	}
	public void setRreviewId(Integer rreviewId) {
		this.rreviewId = rreviewId;
	}
}
