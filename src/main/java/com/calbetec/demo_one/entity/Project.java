/*
 * Serializable data holder for one project listing: ids and owner, name, category and section,
 * descriptive texts, good, so-so and bad counts, valuation and money figures, financing details,
 * location, link and image strings, and the owner's avatar. Every getter returns its field as
 * stored and every setter overwrites it without validation, so null, empty and out-of-range values
 * pass straight through. Only paddtime is a Date; every other field is an Integer or a String.
 * Because no serialVersionUID is declared, Java derives one from the class structure, so adding,
 * removing or retyping a field makes earlier serialized instances fail to deserialize.
 */
package com.calbetec.demo_one.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 项目类，实体类，实现序列化功能
 */
public class Project implements Serializable {
	/**
	 * 项目拥有的评论数量
	 */
	private Integer commentcount;
	
	/**
	 * 项目关注数量
	 */
	private Integer followNumber;
	
	/**
	 * 项目的简单标签
	 */
	private String ptag;
	
	
	/**
	 * 项目的id
	 */
	private Integer pid;
	
	/**
	 * 项目所属用户的id
	 */
	private Integer puid;
	
	/**
	 * 项目所属用户的name
	 */
	private String puname;
	
	/**
	 * 项目的名称
	 */
	private String pname;
	
	/**
	 * 项目所属的分类，归属为商业项目还是服务项目
	 */
	private String pclass;
	
	/**
	 * 项目所属分类的部分，隶属于上面的分类
	 */
	private String psection;
	
	/**
	 * 项目的内容信息
	 */
	private String pcontent;
	
	/**
	 * 项目的优势
	 */
	private String psuperiority;
	
	/**
	 * 项目需求
	 */
	private String prequire;
	
	/**
	 * 项目的赞数目
	 */
	private Integer pgood;
	
	/**
	 * 项目的 一般 数量
	 */
	private Integer psoso;
	
	/**
	 * 项目的 踩 数量
	 */
	private Integer pbad;
	
	/**
	 * 项目添加到系统的时间
	 */
	private Date paddtime;
	
	/**
	 * 项目的图片，在添加项目时所用的
	 */
	private String pimage;
	
	/**
	 * 项目的区域
	 */
	private String parea;
	
	/**
	 * 项目的简历 
	 */
	private String presume;
	
	/**
	 * 项目估值条件
	 */
	private Integer pestimate;
	
	/**
	 * 项目的估值
	 */
	private Integer pvaluation;
	
	/**
	 * 准备出让的股份比例
	 */
	private Integer pfill;
	
	
	/**
	 * 参与的意向价格
	 */
	private Integer ppart;
	
	/**
	 * 整个项目的初步影响
	 */
	private String pinitial;
	
	/**
	 * 准备出让的金额
	 */
	private Integer pmoney;
	
	/**
	 * 项目的简介和介绍
	 */
	private String pntroduce;
	
	/**
	 * 官网
	 */
	private String pweb;
	
	/**
	 * 苹果端二维码
	 */
	private String piphone;
	
	/**
	 * 安卓端二维码
	 */
	private String pandroid;
	
	/**
	 * 用户更多的图片集合
	 */
	private String pimages;
	
	/**
	 * 团队的成员图片
	 */
	private String memberImage;
	
	/**
	 * 项目的融资轮次信息
	 */
	private String stagedFinancing;
	/**
	 * These six fields are plain Strings; financingAmount and transferringStock are text, unlike
	 * the Integer money fields, so no numeric format or range is enforced on them.
	 */
	private String financingTime;
	private String financingAmount;
	private String transferringStock;
	private String company;
	/**
	 * pcity and pprovince are set independently; nothing here checks that they match each other or
	 * parea.
	 */
	private String pcity;
	private String pprovince;
	
	/**
	 * 项目所属用户的头像
	 */
	private String uhead;


	
	public String getUhead() {
		return uhead;
	}
	public void setUhead(String uhead) {
		this.uhead = uhead;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setPcity(String pcity) {
		this.pcity = pcity;
	}
	public String getPprovince() {
		return pprovince;
	}
	public void setPprovince(String pprovince) {
		this.pprovince = pprovince;
	}
	public String getPcity() {
		return pcity;
	}
	/**
	 * Writes the same pcity field as setPcity, so either call sets the city and the later one
	 * wins; JavaBeans introspection sees this as a separate write-only pcigy property.
	 */
	public void setPcigy(String pcity) {
		this.pcity = pcity;
	}
	/**
	 * commentcount and followNumber are stored values, not computed from any comment or follow
	 * list here, so they change only through their setters.
	 */
	public Integer getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(Integer commentcount) {
		this.commentcount = commentcount;
	}
	public Integer getFollowNumber() {
		return followNumber;
	}
	public void setFollowNumber(Integer followNumber) {
		this.followNumber = followNumber;
	}
	public String getPtag() {
		return ptag;
	}
	public void setPtag(String ptag) {
		this.ptag = ptag;
	}
	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public Integer getPuid() {
		return puid;
	}
	public void setPuid(Integer puid) {
		this.puid = puid;
	}
	public String getPuname() {
		return puname;
	}
	public void setPuname(String puname) {
		this.puname = puname;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPclass() {
		return pclass;
	}
	public void setPclass(String pclass) {
		this.pclass = pclass;
	}
	public String getPsection() {
		return psection;
	}
	public void setPsection(String psection) {
		this.psection = psection;
	}
	public String getPcontent() {
		return pcontent;
	}
	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}
	public String getPsuperiority() {
		return psuperiority;
	}
	public void setPsuperiority(String psuperiority) {
		this.psuperiority = psuperiority;
	}
	public String getPrequire() {
		return prequire;
	}
	public void setPrequire(String prequire) {
		this.prequire = prequire;
	}
	/**
	 * pgood, psoso and pbad are boxed counters that start as null, not zero; nothing here
	 * increments them or keeps them non-negative.
	 */
	public Integer getPgood() {
		return pgood;
	}
	public void setPgood(Integer pgood) {
		this.pgood = pgood;
	}
	public Integer getPsoso() {
		return psoso;
	}
	public void setPsoso(Integer psoso) {
		this.psoso = psoso;
	}
	public Integer getPbad() {
		return pbad;
	}
	public void setPbad(Integer pbad) {
		this.pbad = pbad;
	}
	/**
	 * Returns the stored Date object itself, and setPaddtime keeps the caller's object, so
	 * mutating either instance later changes this project's time.
	 */
	public Date getPaddtime() {
		return paddtime;
	}
	public void setPaddtime(Date paddtime) {
		this.paddtime = paddtime;
	}
	public String getPimage() {
		return pimage;
	}
	public void setPimage(String pimage) {
		this.pimage = pimage;
	}
	public String getParea() {
		return parea;
	}
	public void setParea(String parea) {
		this.parea = parea;
	}
	public String getPresume() {
		return presume;
	}
	public void setPresume(String presume) {
		this.presume = presume;
	}
	public Integer getPestimate() {
		return pestimate;
	}
	public void setPestimate(Integer pestimate) {
		this.pestimate = pestimate;
	}
	/**
	 * pestimate, pvaluation, pfill, ppart and pmoney are Integer, so they hold whole numbers only,
	 * at most 2147483647, and nothing here relates pfill, pmoney and pvaluation to each other.
	 */
	public Integer getPvaluation() {
		return pvaluation;
	}
	public void setPvaluation(Integer pvaluation) {
		this.pvaluation = pvaluation;
	}
	public Integer getPfill() {
		return pfill;
	}
	public void setPfill(Integer pfill) {
		this.pfill = pfill;
	}
	public Integer getPpart() {
		return ppart;
	}
	public void setPpart(Integer ppart) {
		this.ppart = ppart;
	}
	public String getPinitial() {
		return pinitial;
	}
	public void setPinitial(String pinitial) {
		this.pinitial = pinitial;
	}
	public Integer getPmoney() {
		return pmoney;
	}
	public void setPmoney(Integer pmoney) {
		this.pmoney = pmoney;
	}
	public String getPntroduce() {
		return pntroduce;
	}
	public void setPntroduce(String pntroduce) {
		this.pntroduce = pntroduce;
	}
	public String getPweb() {
		return pweb;
	}
	public void setPweb(String pweb) {
		this.pweb = pweb;
	}
	public String getPiphone() {
		return piphone;
	}
	public void setPiphone(String piphone) {
		this.piphone = piphone;
	}
	public String getPandroid() {
		return pandroid;
	}
	public void setPandroid(String pandroid) {
		this.pandroid = pandroid;
	}
	/**
	 * A single String even though it holds more images; this class neither joins nor splits
	 * entries, so any separator is left to callers.
	 */
	public String getPimages() {
		return pimages;
	}
	public void setPimages(String pimages) {
		this.pimages = pimages;
	}
	public String getMemberImage() {
		return memberImage;
	}
	public void setMemberImage(String memberImage) {
		this.memberImage = memberImage;
	}
	public String getStagedFinancing() {
		return stagedFinancing;
	}
	public void setStagedFinancing(String stagedFinancing) {
		this.stagedFinancing = stagedFinancing;
	}
	public String getFinancingTime() {
		return financingTime;
	}
	public void setFinancingTime(String financingTime) {
		this.financingTime = financingTime;
	}
	public String getFinancingAmount() {
		return financingAmount;
	}
	public void setFinancingAmount(String financingAmount) {
		this.financingAmount = financingAmount;
	}
	public String getTransferringStock() {
		return transferringStock;
	}
	public void setTransferringStock(String transferringStock) {
		this.transferringStock = transferringStock;
	}
}
