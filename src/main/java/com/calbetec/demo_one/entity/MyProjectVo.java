/*
 * Holds one project row. pid, pname and pcontent can be set, while pimage, paddtime and pageCount
 * have getters only and nothing here sets them. The id and the page count are boxed, so absent
 * values stay null rather than 0.
 */
package com.calbetec.demo_one.entity;

/**
 * 项目列表的一项（我的项目、关注的项目、他人的项目）。
 * The page count is carried on every item; the callers read it from the first one only.
 */
public class MyProjectVo {

	//项目id
	private Integer pid;
	//项目名称
	private String pname;
	//项目内容
	private String pcontent;
	//项目图片
	private String pimage;
	//项目添加时间，原样交给 Tool.getTime
	private String paddtime;
	//总页数
	private Integer pageCount;

	public Integer getPid() {
		return pid;
	}
	public void setPid(Integer pid) {
		this.pid = pid;
	}
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public String getPcontent() {
		return pcontent;
	}
	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}
	public String getPimage() {
		return pimage;
	}
	public String getPaddtime() {
		return paddtime;
	}
	public Integer getPageCount() {
		return pageCount;
	}
}
