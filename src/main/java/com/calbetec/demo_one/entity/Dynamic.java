/*
 * Mutable data holder for one dynamic post: the poster's name, type and avatar, a like count, the
 * post and owner ids, the text, the release time and two image strings. Each getter returns its
 * field as stored and each setter overwrites it without checks, so null and empty values pass
 * straight through.
 */
package com.calbetec.demo_one.entity;

public class Dynamic {
	
	//动态所属用户的昵称
	private String uname;
	//动态所属用户的职业
	private String utype;
	/**
	 * 动态赞数量
	 */
	private Integer zambiaCount;
	//动态id
	private Integer did;
	//动态对应的用户id
	private Integer duid;
	//动态对应用户的名称
	private String duname;
	//动态的内容
	private String dynamicContent;
	//动态发布的时间
	private String releaseTime;
	//动态的图片
	private String dimage;
	//动态缩略的图片
	private String minDimage;
	//头像
	private String uhead;
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUtype() {
		return utype;
	}
	public void setUtype(String utype) {
		this.utype = utype;
	}
	/**
	 * Boxed Integer, so it stays null until set; unboxing it straight into int arithmetic then
	 * throws NullPointerException.
	 */
	public Integer getZambiaCount() {
		return zambiaCount;
	}
	public void setZambiaCount(Integer zambiaCount) {
		this.zambiaCount = zambiaCount;
	}
	public Integer getDid() {
		return did;
	}
	public void setDid(Integer did) {
		this.did = did;
	}
	public Integer getDuid() {
		return duid;
	}
	public void setDuid(Integer duid) {
		this.duid = duid;
	}
	public String getDuname() {
		return duname;
	}
	public void setDuname(String duname) {
		this.duname = duname;
	}
	public String getDynamicContent() {
		return dynamicContent;
	}
	public void setDynamicContent(String dynamicContent) {
		this.dynamicContent = dynamicContent;
	}
	/**
	 * Kept as a String and never parsed here, so its format is whatever the caller stored.
	 */
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getDimage() {
		return dimage;
	}
	public void setDimage(String dimage) {
		this.dimage = dimage;
	}
	public String getMinDimage() {
		return minDimage;
	}
	public void setMinDimage(String minDimage) {
		this.minDimage = minDimage;
	}
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

}
