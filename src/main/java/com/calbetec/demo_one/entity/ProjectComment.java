/*
 * Mutable holder for one comment on a project: its id, the writer's id, name and avatar, the
 * project id, the text and add time, plus the id, user id and name of the comment being answered.
 * Accessors store and return fields unchanged, with no checks.
 */
package com.calbetec.demo_one.entity;

public class ProjectComment {

	//项目评论id
	private Integer pcid;
	
	//项目评论所属用户id
	private Integer pcuid;
	
	//项目评论所属用户的名字
	private String pcuname;
	
	//评论对应的项目id
	private Integer pcpid;
	
	//评论内容
	private String pccontent;
	
	//被评论的评论的id
	private Integer pccontentpcid;
	
	//被评论内容的用户id
	private Integer pccontentuid;
	
	//被评论内容的用户名字
	private String pccontentuname;
	
	//项目评论添加的时间
	private String pcaddtime;
	
	//评论的用户的头像图片
	private String uhead;
	
	
	/**
	 * pccontentpcid, pccontentuid and pccontentuname are set separately, so nothing keeps them
	 * pointing at the same comment and author; each may be null when unset.
	 */
	public Integer getPccontentuid() {
		return pccontentuid;
	}
	public void setPccontentuid(Integer pccontentuid) {
		this.pccontentuid = pccontentuid;
	}
	public String getPccontentuname() {
		return pccontentuname;
	}
	public void setPccontentuname(String pccontentuname) {
		this.pccontentuname = pccontentuname;
	}
	public Integer getPcid() {
		return pcid;
	}
	public void setPcid(Integer pcid) {
		this.pcid = pcid;
	}
	public Integer getPcuid() {
		return pcuid;
	}
	public void setPcuid(Integer pcuid) {
		this.pcuid = pcuid;
	}
	public Integer getPcpid() {
		return pcpid;
	}
	public void setPcpid(Integer pcpid) {
		this.pcpid = pcpid;
	}
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
	public String getPccontent() {
		return pccontent;
	}
	public void setPccontent(String pccontent) {
		this.pccontent = pccontent;
	}
	public String getPcuname() {
		return pcuname;
	}
	public void setPcuname(String pcuname) {
		this.pcuname = pcuname;
	}
	/**
	 * The add time is a String, so no date format or ordering is enforced here.
	 */
	public String getPcaddtime() {
		return pcaddtime;
	}
	public void setPcaddtime(String pcaddtime) {
		this.pcaddtime = pcaddtime;
	}
	public Integer getPccontentpcid() {
		return pccontentpcid;
	}
	public void setPccontentpcid(Integer pccontentpcid) {
		this.pccontentpcid = pccontentpcid;
	}
	
	
	
}
